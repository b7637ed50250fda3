package cn.drabevel.sdk.pay.factory;

import cn.drabevel.sdk.pay.core.enums.PayClassEnum;
import cn.drabevel.sdk.pay.core.enums.PayEnum;
import cn.drabevel.sdk.pay.core.model.PayDTO;
import cn.drabevel.sdk.pay.services.PaymentService;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 支付工厂
 *
 */
public class PayFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(PayFactory.class);

	/**
	 * Caches one service per PayEnum value for the life of the class, for the no-argument
	 * overload.
	 */
	private static final Map<Integer, PaymentService> paymentServiceMap = new ConcurrentHashMap<>();

	public static PaymentService getPaymentService(PayEnum payEnum) {
		PaymentService paymentService = paymentServiceMap.get(payEnum.getValue());

		if (null == paymentService) {
			try {
				// The class name comes from PayClassEnum and must name a class with a static
				// getPaymentService method, or the lookup fails.
				Class cls = Class.forName(PayClassEnum.getValue(payEnum.getValue()));

				Method staticMethod = cls.getDeclaredMethod("getPaymentService");

				// Passing cls as the target is harmless for a static method, since invoke ignores
				// it.
				paymentService = (PaymentService) staticMethod.invoke(cls);

				paymentServiceMap.put(payEnum.getValue(), paymentService);
			}
			catch (Exception e) {
				// Errors are logged and thrown on with their cause, so the caller never gets null.
				LOGGER.error("获取文件支付服务发生异常", e);
				throw new IllegalStateException("获取文件支付服务发生异常", e);
			}

		}

		return paymentService;
	}

	/**
	 * Each call builds its service from its own payDTO; the cache of the no-argument overload is
	 * neither read nor filled here.
	 */
	public static PaymentService getPaymentService(PayEnum payEnum, PayDTO payDTO) {
		try {
			Class cls = Class.forName(PayClassEnum.getValue(payEnum.getValue()));

			Method staticMethod = cls.getDeclaredMethod("getPaymentService", PayDTO.class);

			// Validation failures thrown by the factory arrive wrapped in
			// InvocationTargetException and end up in the catch below.
			return (PaymentService) staticMethod.invoke(cls, payDTO);
		}
		catch (Exception e) {
			LOGGER.error("获取文件支付服务发生异常", e);
			throw new IllegalStateException("获取文件支付服务发生异常", e);
		}
	}

}
