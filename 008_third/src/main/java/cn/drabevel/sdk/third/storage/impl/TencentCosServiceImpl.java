/*
 * Implements file storage on Tencent COS: uploads streams or Base64 content under a configured
 * root folder and returns a public URL, and deletes objects by URL or by name. Each upload builds
 * a fresh COS client wrapped in a transfer manager and shuts both down in finally; each delete
 * builds its own client and shuts it down. All bucket, root, region and credential values come
 * from the config model passed at construction and are read on every call.
 */
package cn.drabevel.sdk.third.storage.impl;

import cn.drabevel.sdk.core.base.BaseResult;
import cn.drabevel.sdk.core.util.StringUtil;
import cn.drabevel.sdk.third.core.model.TencentCosConfigModel;
import cn.drabevel.sdk.third.storage.FileStorageService;

import com.alibaba.fastjson.JSON;
import com.qcloud.cos.COSClient;
import com.qcloud.cos.ClientConfig;
import com.qcloud.cos.auth.BasicCOSCredentials;
import com.qcloud.cos.auth.COSCredentials;
import com.qcloud.cos.exception.CosClientException;
import com.qcloud.cos.exception.CosServiceException;
import com.qcloud.cos.exception.MultiObjectDeleteException;
import com.qcloud.cos.http.HttpProtocol;
import com.qcloud.cos.model.DeleteObjectsRequest;
import com.qcloud.cos.model.DeleteObjectsResult;
import com.qcloud.cos.model.ObjectMetadata;
import com.qcloud.cos.model.PutObjectRequest;
import com.qcloud.cos.model.StorageClass;
import com.qcloud.cos.model.UploadResult;
import com.qcloud.cos.region.Region;
import com.qcloud.cos.transfer.TransferManager;
import com.qcloud.cos.transfer.TransferManagerConfiguration;
import com.qcloud.cos.transfer.Upload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 腾讯云OSS Impl
 */
public class TencentCosServiceImpl implements FileStorageService {
    private static final Logger LOGGER = LoggerFactory.getLogger(TencentCosServiceImpl.class);

    private static final String ERROR_LOG_FORMAT = "TencentOssServiceImpl发生错误:{}";

    /**
     * Provides bucket name, root folder, region (getOssEndPort) and credentials for every
     * operation.
     */
    private TencentCosConfigModel tencentCosConfigModel;

    public TencentCosServiceImpl(TencentCosConfigModel tencentCosConfigModel) {
        this.tencentCosConfigModel = tencentCosConfigModel;
    }

    public TencentCosServiceImpl() {
        this.tencentCosConfigModel = new TencentCosConfigModel();
    }

    @Override
    public BaseResult upload(InputStream inputStream, String fileName) {
        return upload(inputStream, null, fileName);
    }

    @Override
    public BaseResult upload(InputStream inputStream, String catalog, String fileName) {
        // 指定文件上传到 COS 上的路径，即对象键。例如对象键为folder/picture.jpg，则表示将文件 picture.jpg 上传到 folder 路径下
        // 创建传输管理
        TransferManager transferManager = createTransferManager();
        ObjectMetadata objectMetadata = new ObjectMetadata();

        String objectKey;
        // With root img, catalog avatar and file a.png the key is img/avatar/a.png; without a
        // catalog it is img/a.png.
        if (!StringUtil.isNullOrEmpty(catalog)) {
            objectKey = tencentCosConfigModel.getRoot() + "/" + catalog + "/" + fileName;
        }
        else {
            objectKey = tencentCosConfigModel.getRoot() + "/" + fileName;
        }
        PutObjectRequest
            putObjectRequest = new PutObjectRequest(tencentCosConfigModel.getBuckName(),
            objectKey,
            inputStream, objectMetadata);
        // 设置存储类型为低频存储（Standard_IA）
        putObjectRequest.setStorageClass(StorageClass.Standard_IA);
        // Objects are stored with the infrequent-access storage class set just above.
        try {
            Upload upload = transferManager.upload(putObjectRequest);
            // Blocks until the upload completes; the transfer manager is shut down in finally.
            UploadResult uploadResult = upload.waitForUploadResult();
            // The returned URL uses http plus bucket and region, which is the prefix removeFiles
            // strips when deleting by URL.
            String fileUrl = String.format("http://%s.cos.%s.myqcloud.com/%s",
                uploadResult.getBucketName(),
                tencentCosConfigModel.getOssEndPort(), uploadResult.getKey());
            LOGGER.info("文件上传成功");
            return BaseResult.ok(fileUrl);
        } catch (CosServiceException e) {
            LOGGER.error(ERROR_LOG_FORMAT, e.getErrorMessage());
            // Server-side errors report the service error message, while client-side errors below
            // report the exception message.
            return BaseResult.error(e.getErrorMessage());
        } catch (CosClientException e) {
            LOGGER.error(ERROR_LOG_FORMAT, e.getMessage());
            return BaseResult.error(e.getMessage());
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
            return BaseResult.error(e.getLocalizedMessage());
        } finally {
            // Runs on every path, including errors, so the pool threads and client never outlive
            // the call.
            this.shutdownTransferManager(transferManager);
        }
    }

    @Override
    public BaseResult uploadBase64(String base64, String fileName) {
        return uploadBase64(base64, null, fileName);
    }

    @Override
    public BaseResult uploadBase64(String base64, String catalog, String fileName) {
        Base64.Decoder decoder = Base64.getDecoder();
        // The basic decoder rejects line breaks or a data-URL prefix by throwing
        // IllegalArgumentException, which is not caught here.
        byte[] bytes = decoder.decode(base64);
        InputStream inputStream = new ByteArrayInputStream(bytes);
        return upload(inputStream, catalog, fileName);
    }

    @Override
    public BaseResult removeFile(String fileName) {

        // A single name is sent as a one-element batch, so it shares the batch error handling.
        return removeFiles(Arrays.asList(fileName));
    }

    @Override
    public BaseResult removeFiles(List<String> fileNames) {

        COSClient cosClient = createCOSClient();
        try {

            DeleteObjectsRequest deleteObjectsRequest = new DeleteObjectsRequest(tencentCosConfigModel.getBuckName());
            List<DeleteObjectsRequest.KeyVersion> keyList = new ArrayList<>();
            // Matches the URL shape produced by upload, ending after the root folder.
            String fileUrlPrefix = String.format("http://%s.cos.%s.myqcloud.com/%s/", tencentCosConfigModel.getBuckName(),
                tencentCosConfigModel.getOssEndPort(), tencentCosConfigModel.getRoot());
            for (String fileName : fileNames) {
                // A full URL ending in root/a/x.png becomes a/x.png and then root/a/x.png again; a
                // bare name x.png becomes root/x.png.
                String fileKey = fileName.replace(fileUrlPrefix, "");
                fileKey = tencentCosConfigModel.getRoot() + "/" + fileKey;
                keyList.add(new DeleteObjectsRequest.KeyVersion(fileKey));
            }
            deleteObjectsRequest.setKeys(keyList);

            DeleteObjectsResult deleteObjectsResult = cosClient.deleteObjects(deleteObjectsRequest);
            deleteObjectsResult.getDeletedObjects();
            LOGGER.info("文件删除成功");
            return BaseResult.ok();
        } catch (MultiObjectDeleteException mde) {
            List<MultiObjectDeleteException.DeleteError> deleteErrors = mde.getErrors();
            System.err.println(JSON.toJSONString(deleteErrors));
            LOGGER.error(ERROR_LOG_FORMAT, JSON.toJSONString(deleteErrors));
            return BaseResult.error("部分删除成功部分失败");
        } catch (CosServiceException e) {
            LOGGER.error(ERROR_LOG_FORMAT, e.getErrorMessage());
            return BaseResult.error(e.getMessage());
        } catch (CosClientException e) {
            LOGGER.error("发生异常", e);
            return BaseResult.error(e.getMessage());
        } finally {
            // The client is created per call, so it is closed here on every path.
            cosClient.shutdown();
        }
    }

    COSClient createCOSClient() {
        COSCredentials cred = new BasicCOSCredentials(tencentCosConfigModel.getAppKey(),
            tencentCosConfigModel.getAppSecret());
        // The region name comes from getOssEndPort, the same value used in the returned URLs.
        Region region = new Region(tencentCosConfigModel.getOssEndPort());
        ClientConfig clientConfig = new ClientConfig(region);
        // 这里建议设置使用 https 协议
        clientConfig.setHttpProtocol(HttpProtocol.https);
        return new COSClient(cred, clientConfig);
    }

    TransferManager createTransferManager() {
        // 创建一个 COSClient 实例，这是访问 COS 服务的基础实例。
        COSClient cosClient = createCOSClient();
        // 自定义线程池大小
        ExecutorService threadPool = new ThreadPoolExecutor(2, 5, 3, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(3), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.CallerRunsPolicy());
        // The pool keeps 2 core threads, grows to 5 and queues 3 tasks; beyond that
        // CallerRunsPolicy runs the task on the uploading thread instead of rejecting it.
        TransferManager transferManager = new TransferManager(cosClient, threadPool);

        // 设置高级接口的配置项
        // 分块上传阈值和分块大小分别为 5MB 和 1MB
        TransferManagerConfiguration transferManagerConfiguration = new TransferManagerConfiguration();
        // Uploads larger than 5,242,880 bytes switch to multipart with parts of at least 1,048,576
        // bytes.
        transferManagerConfiguration.setMultipartUploadThreshold(5 * 1024 * 1024);
        transferManagerConfiguration.setMinimumUploadPartSize(1 * 1024 * 1024);
        transferManager.setConfiguration(transferManagerConfiguration);

        return transferManager;
    }

    /**
     * Passing true also closes the client made in createTransferManager, so upload needs no
     * separate client shutdown.
     */
    void shutdownTransferManager(TransferManager transferManager) {
        // 指定参数为ture, 则同时会关闭transfermanager内部的COSClient实例。
        // 指定参数为false, 则不会关闭transfermanager内部的COSClient实例。
        transferManager.shutdownNow(true);
    }
}
