package cn.drabevel.sdk.core.util;

import cn.drabevel.sdk.core.base.BaseResult;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图片工具类.
 *
 */
public class ImageUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(ImageUtil.class);

    private ImageUtil() {
    }

    /*********************************************图片转换************************************************************/

    /**
     * 根据传入本地文件地址获取base64（无前缀）.
     *
     * @param imgFile 文件绝对路径/图片path/图片名
     * @return String base64
     * @throws IOException I/O异常
     */
    public static String getImgBase64ByFile(String imgFile) throws IOException {
        byte[] data = null;
        // If the file cannot be opened or read, the error is logged and thrown to the caller.
        try (InputStream in = new FileInputStream(imgFile)) {
            // The array is sized from available(), so its length follows the stream's estimate at
            // open time.
            data = new byte[in.available()];
            in.read(data);
        } catch (IOException e) {
            LOGGER.error("发生异常", e);
            throw e;
        }
        // 对字节数组Base64编码
        Base64.Encoder encoder = Base64.getEncoder();
        // 返回Base64编码过的字节数组字符串
        return new String(encoder.encode(data));
    }

    /**
     * 根据本地文件地址获取字节数组.
     *
     * @param imgFile 文件绝对路径/图片path/图片名
     * @return byte[]
     */
    public static byte[] getImgByteByFile(String imgFile) {
        // This stays null and is returned as null when the file cannot be opened; callers must
        // check for it.
        byte[] data = null;
        try (InputStream in = new FileInputStream(imgFile)) {
            data = new byte[in.available()];
            in.read(data);
        } catch (IOException e) {
            LOGGER.error("发生异常", e);
        }
        return data;
    }

    /**
     * 根据传入url地址获取base64（无前缀）.
     *
     * @param url 图片url地址
     * @return String base64
     */
    public static String getImgBase64ByUrl(String url) {
        return FileUtil.downLoadToBase64(url);
    }

    /**
     * 根据传入url地址获取字节数组.
     *
     * @param url 图片url地址
     * @return byte[]
     */
    public static byte[] getImgByteByUrl(String url) {
        return FileUtil.downLoadToByte(url);
    }

    /**
     * 下载网络路径图片到本地.
     *
     * @param url      url
     * @param savePath 保存路径
     * @param saveName 保存名称
     * @return BaseResult
     */
    public static BaseResult downloadPicture(String url, String savePath, String saveName) {
        return FileUtil.downloadFile(url, savePath, saveName);
    }

    /**
     * 根据传入base64转换成图片文件.
     * 注意 文件名请带上后缀
     *
     * @param imgBase64  图片base64
     * @param imgFilePath 文件绝对路径/图片path/图片名
     * @return boolean 是否成功
     */
    public static boolean generateImage(String imgBase64, String imgFilePath) {
        // 图像数据为空
        if (StringUtil.isNullOrEmpty(imgBase64)) {
            return false;
        }
        // Opening the stream creates or truncates the target file before decoding. A bad base64
        // string therefore still leaves an empty file behind.
        try (OutputStream out = new FileOutputStream(imgFilePath)) {
            // Base64解码
            Base64.Decoder decoder = Base64.getDecoder();
            // The decoder throws IllegalArgumentException on malformed input, which the catch
            // below turns into false.
            byte[] bytes = decoder.decode(imgBase64);
            for (int i = 0; i < bytes.length; ++i) {
                if (bytes[i] < 0) {
                    // 调整异常数据
                    bytes[i] += 256;
                }
            }
            // 写入文件
            out.write(bytes);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            // Any failure, whether decoding or I/O, is reported only as false and is not logged.
            return false;
        }
    }

}
