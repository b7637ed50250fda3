/*
 * Tests the DingTalkService Spring bean after StubServer.start, with @Order fixing the test
 * sequence. The first test deletes and rebuilds the Redis-cached access token, and it ends by
 * leaving a valid one for the later tests, which each call config().token(). Configuration and
 * token are held per thread, so a new thread starts without a token. Server errors come back as
 * data in the form 【code】：message, while a few misuse cases throw BusinessException.
 */
package cn.drabevel.sdk.example.third;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.drabevel.sdk.cache.service.RedisService;
import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.exception.custom.BusinessException;
import cn.drabevel.sdk.stubs.DingTalkStub;
import cn.drabevel.sdk.stubs.StubServer;
import cn.drabevel.sdk.third.core.model.DingTalkConfigModel;
import cn.drabevel.sdk.third.pojo.vo.dingtalk.DingTalkConnectUserInfoVo;
import cn.drabevel.sdk.third.pojo.vo.dingtalk.DingTalkUserAccessTokenVo;
import cn.drabevel.sdk.third.service.DingTalkService;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

/** DingTalkService against the DingTalk stand-in of stubs/. */
@SpringBootTest
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DingTalkServiceTest {

	/**
	 * The Redis key under which the service caches the access token for this app key. Deleting it
	 * forces the next token() to fetch again.
	 */
	private static final String TOKEN_KEY = "THIRD:DING_TALK_ACCESS_TOKEN:dingstandin0000000001";

	@Autowired
	private DingTalkService dingTalkService;

	@Autowired
	private RedisService redisService;

	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	@BeforeAll
	static void startStandIns() throws Exception {
		StubServer.start();
	}

	/**
	 * Fails with the result's data shown unless the call succeeded, then casts the data to a
	 * JSONObject.
	 */
	private static JSONObject json(BaseResult result) {
		assertTrue(result.isSuccess(), String.valueOf(result.getData()));
		return (JSONObject) result.getData();
	}

	@Test
	@Order(1)
	void tokenCachedAndCallBeforeTokenFails() throws Exception {
		// Before token(), getDepartmentList returns the token-empty message as data, but
		// sendMsgToUser throws instead.
		assertEquals("token为空！请链式调用如下方法：config().token()获得Token",
				dingTalkService.config().getDepartmentList().getData());
		assertThrows(BusinessException.class, () -> dingTalkService.sendMsgToUser("u001", new JSONObject()));
		stringRedisTemplate.delete(TOKEN_KEY);
		// After the delete, the fetched token is written to Redis, and the second token() call
		// returns the same cached value.
		String token = dingTalkService.config().token().getAccessToken();
		assertEquals(token, redisService.get(TOKEN_KEY));
		assertEquals(token, dingTalkService.config().token().getAccessToken());
		// a caller on another thread has its own config and token, none yet
		AtomicReference<Object> otherCaller = new AtomicReference<>();
		// The new thread calls config() but not token(), so it sees no token even though this
		// thread has one.
		Thread other = new Thread(() -> otherCaller.set(dingTalkService.config().getDepartmentList().getData()));
		other.start();
		other.join();
		assertEquals("token为空！请链式调用如下方法：config().token()获得Token", otherCaller.get());

		// The cache is cleared so that the wrong secret really reaches the server. The
		// config().token() call after it restores a valid token for the later ordered tests.
		stringRedisTemplate.delete(TOKEN_KEY);
		BusinessException wrongSecret = assertThrows(BusinessException.class, () -> dingTalkService
				.config(new DingTalkConfigModel("dingstandin0000000001", "wrong", null, null, "3000000001")).token());
		assertTrue(wrongSecret.getMessage().contains("【40089】：不合法的corpid或corpsecret"), wrongSecret.getMessage());
		dingTalkService.config().token();
	}

	@Test
	@Order(2)
	void departmentsAndUsers() {
		DingTalkService service = dingTalkService.config().token();
		// nanoTime keeps the department name unique across runs.
		String name = "测试部" + System.nanoTime();
		Long deptId = ((JSONObject) service.departmentCreate(name).getData()).getLong("dept_id");
		JSONArray departments = json(service.getDepartmentList()).getJSONArray("department");
		assertTrue(departments.stream().anyMatch(d -> name.equals(((JSONObject) d).getString("name"))));
		assertTrue(service.departmentUpdate(deptId.intValue(), name + "2", true).isSuccess());
		// After the rename to name plus 2, creating that name again collides under the same
		// parent.
		assertEquals("【60008】：父部门下该部门名称已存在", service.departmentCreate(name + "2").getData());
		assertTrue(service.departmentDelete(deptId.intValue()).isSuccess());
		// A second delete of the same department reports that it no longer exists.
		assertEquals("【60003】：部门不存在", service.departmentDelete(deptId.intValue()).getData());

		// Department 2 holds two users in the simple list, with no further page. The detail list
		// for department 3 is empty.
		JSONObject simple = (JSONObject) service.listUserByDept(2, 1).getData();
		assertEquals(2, simple.getJSONArray("list").size());
		assertFalse(simple.getBooleanValue("has_more"));
		assertTrue(((JSONObject) service.listUserDetailByDept(3, 2).getData()).getJSONArray("list").isEmpty());

		assertEquals("张三", ((JSONObject) service.getUserById("u001").getData()).getString("name"));
		assertEquals("u002", ((JSONObject) service.getUserByMobile("13800000002").getData()).getString("userid"));
		assertEquals("u003", ((JSONObject) service.getUserByUnionId("union-u003").getData()).getString("userid"));
		assertEquals("【60121】：找不到该用户", service.getUserById("nobody").getData());
		// DingTalkStub.INSTANCE.code issues a temporary code of the given kind for a user. Auth
		// codes the stub never issued give 40078.
		assertEquals("王五", ((JSONObject) service.getUserByAuthCode(DingTalkStub.INSTANCE.code("auth", "u003")).getData())
				.getString("name"));
		assertEquals("【40078】：不存在的临时授权码", service.getUserByAuthCode("auth-unknown").getData());

		// An sns code resolves to both the userid and the openId.
		JSONObject sns = (JSONObject) service.getUserBySnsCode(DingTalkStub.INSTANCE.code("sns", "u002")).getData();
		assertEquals("u002", sns.getString("userid"));
		assertEquals("open-u002", sns.getString("openId"));
	}

	@Test
	@Order(3)
	void rolesChatsReportsAndMessages() {
		DingTalkService service = dingTalkService.config().token();
		JSONObject roles = json(service.getRoleList(1)).getJSONObject("result");
		assertEquals(2, roles.getJSONArray("list").getJSONObject(0).getJSONArray("roles").size());
		// The roles of the first group and the users of role 102 are each two.
		assertEquals(2, json(service.getRoleUserPage(102L, 1)).getJSONObject("result").getJSONArray("list").size());

		String chatId = json(service.chatV1Create("项目群", "u001", List.of("u001", "u002"))).getString("chatid");
		// The update adds u003 and removes u002. So a QR code can be issued for u003, while u002
		// now gets 34017.
		assertTrue(service.chatV1Update(chatId, "项目群2", List.of("u003"), List.of("u002")).isSuccess());
		assertTrue(((String) service.chatV1GetQRCode(chatId, "u003").getData()).startsWith("https://qr.dingtalk.com/"));
		assertEquals("【34017】：用户不在群中", service.chatV1GetQRCode(chatId, "u002").getData());

		// Reports are filtered by creator, so every entry must have creator_id u001.
		JSONArray reports = json(service.getReportList(null, 3, "u001")).getJSONObject("result").getJSONArray("data_list");
		assertFalse(reports.isEmpty());
		assertTrue(reports.stream().allMatch(r -> "u001".equals(((JSONObject) r).getString("creator_id"))));

		JSONObject text = new JSONObject();
		text.put("msgtype", "text");
		text.put("text", Collections.singletonMap("content", "你好"));
		// An empty invaliduser means every recipient was accepted.
		assertEquals("", json(service.sendMsgToUser("u001", (JSONObject) text.clone())).getString("invaliduser"));
		assertTrue(json(service.sendNoticeMsgToUser(List.of("u001", "u002"), text)).containsKey("task_id"));
		assertTrue(json(service.sendNoticeMsgToDept("2", text)).containsKey("task_id"));
		assertTrue(json(service.sendNoticeMsgToCompany(text)).containsKey("task_id"));
		assertTrue(json(service.sendMsgToGroup(chatId, text)).containsKey("messageId"));
		// Empty recipient lists, of users or of departments, are refused with a message as data.
		assertEquals("消息接收人不能为空！", service.sendNoticeMsgToUser(List.of(), text).getData());
		assertEquals("消息接收部门不能为空！", service.sendNoticeMsgToDept(List.of(), text).getData());
	}

	@Test
	@Order(4)
	void oauth2LinksTokensAndUser() {
		DingTalkService service = dingTalkService.config().token();
		// The QR connect URL embeds the app key and the URL-encoded redirect URI built from
		// configuration.
		assertEquals("https://oapi.dingtalk.com/connect/qrconnect?appid=dingstandin0000000001&response_type=code&scope=snsapi_login"
				+ "&state=s1&redirect_uri=http%3A%2F%2F127.0.0.1%3A8080%2FredirectUri%2Fdingstandin0000000001",
				service.getQrConnect("s1"));
		// A null state is written as an empty state parameter.
		assertTrue(service.getOauth2Auth(null).startsWith("https://login.dingtalk.com/oauth2/auth?redirect_uri="
				+ "http%3A%2F%2F127.0.0.1%3A8080%2FredirectUri%2Fdingstandin0000000001&response_type=code"
				+ "&client_id=dingstandin0000000001&scope=openid corpid&state=&"));

		// Exchanging an oauth2 code gives a token carrying the corp id. Passing its refresh token
		// with true returns a new token, which then resolves to the user's nick and unionId.
		DingTalkUserAccessTokenVo token = (DingTalkUserAccessTokenVo) service
				.getOauth2AccessToken(DingTalkStub.INSTANCE.code("oauth2", "u001"), false).getData();
		assertEquals("dingcorpstandin0001", token.getCorpId());
		DingTalkUserAccessTokenVo refreshed = (DingTalkUserAccessTokenVo) service
				.getOauth2AccessToken(token.getRefreshToken(), true).getData();
		DingTalkConnectUserInfoVo me = (DingTalkConnectUserInfoVo) service
				.getUserByOauth2AccessToken(refreshed.getAccessToken()).getData();
		assertEquals("张三", me.getNick());
		assertEquals("union-u001", me.getUnionId());
		// A code the stub does not know and a bad access token each come back as messages, not
		// exceptions.
		assertEquals("【invalidAuthCode】：不合法的临时授权码", service.getOauth2AccessToken("oauth2-used", false).getData());
		assertEquals("【InvalidAuthentication】：不合法的access_token", service.getUserByOauth2AccessToken("bad").getData());
	}

}
