/*
 * Compresses local images, uploads them to an object storage bucket through the Alibaba Cloud OSS
 * SDK, and gives each caller the public URL of the stored object or an error message. A request
 * goes from the public upload methods into compressThenUpload, whose Luban callback calls
 * validateAndUpload to check the size and extension and build the object key, and then doUpload to
 * send the file. Avatar uploads also register the new URL through AccountManager. init must run
 * first, because it creates the OSS client and the Handler that every progress and result callback
 * is posted through. uploadImageList chains single uploads one after another with the shared
 * uploadIndex counter.
 */
package com.ld.sdk.account.api;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ld.sdk.account.imagecompress.CompressionPredicate;
import com.ld.sdk.account.imagecompress.Luban;
import com.ld.sdk.account.imagecompress.MyOSSAuthCredentialsProvider;
import com.ld.sdk.account.imagecompress.OnCompressListener;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.utils.FieldFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploader {
	private static ImageUploader instance;
	
	/**
	 * Created by init; while it is null, doUpload answers with an error instead of uploading.
	 */
	private OSS oss;
	
	private Context context;
	
	private String userAgent;
	
	private String authToken;
	
	private Handler handler;
	
	private OSSAsyncTask uploadTask;
	
	/**
	 * Position in the list that uploadImageList is working through; it is a field of the
	 * singleton, so every such call shares it.
	 */
	private int uploadIndex;

	public static synchronized ImageUploader getInstance() {
		if (instance == null) {
			instance = new ImageUploader();
		}
		
		return instance;
	}
	
	public void init(Context context, String authToken) {
		// The Handler binds to the Looper of the thread that calls init, so init needs a thread
		// with a Looper, and upload results are delivered on that thread.
		handler = new Handler();
		
		this.authToken = authToken;
		this.context = context;

		// 鉴权服务器授权
		MyOSSAuthCredentialsProvider credentialProvider = new MyOSSAuthCredentialsProvider(
				"https://apitest.vendor.example/aliyunPolicy", authToken);

		ClientConfiguration conf = new ClientConfiguration();
		conf.setConnectionTimeout(5 * 1000); // 连接超时
		conf.setSocketTimeout(5 * 1000); // socket超时
		conf.setMaxConcurrentRequest(10); // 最大并发请求数
		conf.setMaxErrorRetry(2); // 失败后最大重试次数
		OSSLog.enableLog();

		// The client gets its credentials from the provider built above with the caller's auth
		// token; each call to init replaces the previous client.
		oss = new OSSClient(context, "http://oss-cn-shanghai.aliyuncs.com", credentialProvider, conf);
	}
	
	private void doUpload(String sourceFile, String objName, final int uploadType, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
		if (oss == null) {
			listener.callBack(0, "图片库未初始化");
			return;
		}
		
		// Files go to the "ldstore" bucket under the key built by validateAndUpload.
		PutObjectRequest put = new PutObjectRequest("ldstore", objName, sourceFile);
		
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setContentType("application/octet-stream"); // 设置content-type
		metadata.setHeader("User-Agent", getUserAgent());
		
		put.setMetadata(metadata);
		
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, final long currentSize, final long totalSize) {
				notifyProgress(request, currentSize, totalSize);
			}
			
			public void notifyProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
				// OSS reports progress from its own thread, so each update is posted to the
				// Handler thread before the optional caller callback runs.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onProgress(request, currentSize, totalSize);
						}
					}
				});
			}
		});
		
		uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback() {
			@Override
			public void onSuccess(OSSRequest request, OSSResult result) {
				handleSuccess((PutObjectRequest) request, (PutObjectResult) result);
			}
			
			public void handleSuccess(final PutObjectRequest putRequest, PutObjectResult result) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The public URL is the fixed store host followed by the object key, so
						// the key "appimg/avatar/x.jpg" is appended to the host unchanged.
						String url = "http://store.vendor.example/" + putRequest.getObjectKey();
						
						// -1 is the referenceId used for avatars: the URL first goes to
						// AccountManager.uploadAvatar, and the listener receives that request's
						// result and message instead of the URL; any other value passes result 1
						// with the URL.
						if (uploadType == -1) {
							AccountManager.getInstance().uploadAvatar(url, new RequestListener() {

								@Override
								public void callback(int result, String obj) {
									listener.callBack(result, obj);
								}
							});
						} else {
							listener.callBack(1, url);
						}
					}
				});
			}
			
			@Override
			public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
				handleFailure((PutObjectRequest) request, clientException, serviceException);
			}
			
			public void handleFailure(PutObjectRequest putRequest, final ClientException clientException, final ServiceException serviceException) {
				// Each non-null exception posts its own failure with result 0: the client branch
				// covers local errors such as network failures, and the service branch includes
				// the server's raw message and error code.
				if (clientException != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.callBack(0, "上传失败，网络异常");
						}
					});
					
					// 本地异常如网络异常等
					clientException.printStackTrace();
				}
				if (serviceException != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							listener.callBack(0, "上传失败，" + serviceException.getRawMessage() + "，错误码 " + serviceException.getErrorCode());
						}
					});
				}
			}
		});
	}
	
	/**
	 * 上传攻略图片
	 * 
	 * @param filePath
	 * @param guideId
	 *            攻略id
	 * @param callback
	 *            进度回调
	 * @param listener
	 *            上传结果
	 */
	public void uploadArticleImage(String filePath, final int guideId, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
		// The guide id becomes the referenceId, which puts it into the object key, and the article
		// path selects the 1MB limit.
		compressThenUpload(filePath, guideId, "appimg/article/", callback, listener);
	}
	
	/**
	 * 上传头像
	 *
	 * @param filePath
	 * @param callback
	 *            进度回调
	 * @param listener
	 *            上传结果
	 */
	public void uploadAvatarImage(String filePath, final OSSProgressCallback<PutObjectRequest> callback, final UploadImageListener listener) {
		// -1 as referenceId marks the avatar case, so the key carries no id and doUpload registers
		// the finished URL as the account avatar.
		compressThenUpload(filePath, -1, "appimg/avatar/", callback, listener);
	}
	
	public void uploadImageList(final List<String> fileList, final int guideId, final OSSProgressCallback<PutObjectRequest> callback, 
			final UploadImageListListener listListener) {
		// A null or empty list reports result 0 at once and uploads nothing.
		if (fileList == null || fileList.size() == 0) {
			listListener.callBack(0, "列表为空", null);
			return;
		}
		
		uploadIndex = 0;
		final List<String> urls = new ArrayList<>();
		// One listener serves every file in the list: each callback advances uploadIndex, collects
		// the URL on success and starts the next file. With three files, the first two callbacks
		// raise the index to 1 and 2 and each starts the next upload; the third raises it to 3,
		// which equals the list size, so the list listener gets result 1 with all three URLs.
		UploadImageListener listener = new UploadImageListener() {
			
			@Override
			public void callBack(int result, String obj) {
				uploadIndex++;
				
				if (result == 1) {
					urls.add(obj);
				} else {
					// A failure is passed on with its message and no URLs, and the chain stops, so
					// files after the failed one are not uploaded.
					if (listListener != null) {
						listListener.callBack(result, obj, null);
						return;
					}
				}

				if (uploadIndex == fileList.size()) {
					if (listListener != null) {
						listListener.callBack(1, "上传成功", urls);
						return;
					}
				}

				compressThenUpload(fileList.get(uploadIndex), guideId, "appimg/article/", callback, this);
			}
		};
		
		compressThenUpload(fileList.get(uploadIndex), guideId, "appimg/article/", callback, listener);
	}
	
	private void validateAndUpload(String filePath, final int referenceId, String objPath, final OSSProgressCallback<PutObjectRequest> callback, 
			final UploadImageListener listener) {
		// These checks run on the compressed file, so the limits apply to the output of
		// compression rather than to the original file; a size of 0 is treated as a failed size
		// read.
		long size = FieldFormatUtils.getFileSize(filePath);

		if (size == 0) {
			listener.callBack(0, "获取文件大小失败");
			return;
		}

		// The limit depends on the path: avatars over 512000 bytes (500 * 1024) and article images
		// over 1048576 bytes are rejected, and other paths have no limit here.
		if (size > 500 * 1024 && objPath.equals("appimg/avatar/")) {
			listener.callBack(0, "图片大小不能超过500K");
			return;
		}

		if (size > 1 * 1024 * 1024 && objPath.equals("appimg/article/")) {
			listener.callBack(0, "图片大小不能超过1MB");
			return;
		}

		String fileExt = FieldFormatUtils.getFileExtension(filePath);

		if (fileExt.equals("")) {
			listener.callBack(0, "获取图片后缀失败");
			return;
		}

		// The key becomes a public URL, so the upload token stays out of it.
		String objectKey;
		// A key is path + unique name + extension, or path + id + "_" + unique name + extension,
		// so an article key for guide id 42 starts with "appimg/article/42_".
		if (referenceId == -1) {
			objectKey = objPath + FieldFormatUtils.getUniqueName() + fileExt;
		} else {
			objectKey = objPath + referenceId + "_" + FieldFormatUtils.getUniqueName() + fileExt;
		}
		doUpload(filePath, objectKey, referenceId, callback, listener);
	}
	
	private void compressThenUpload(String filePath, final int referenceId, final String objPath, final OSSProgressCallback<PutObjectRequest> callback, 
			final UploadImageListener listener) {
		String targetDir;
		try {
			// Compressed files go to the app's external cache directory; when that directory is
			// unavailable or looking it up throws, filePath itself is given as the target
			// directory.
			targetDir = context != null && context.getExternalCacheDir() != null ? context.getExternalCacheDir().getAbsolutePath() : filePath;
		} catch (Exception e) {
			e.printStackTrace();
			
			targetDir = filePath;
		}
		
		Luban.with(context)
				.load(filePath) // 传人要压缩的图片
				.ignoreBy(100) // 忽略不压缩图片的大小
				.setTargetDir(targetDir) // 设置压缩后文件存储位置
				.filter(
						new CompressionPredicate() {
							@Override
							public boolean apply(String path) {
								// Empty paths, and GIF files matched by extension in any letter
								// case, are kept out of compression.
								return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
							}
						})
				.setCompressListener(new OnCompressListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(File file) {
						// 压缩成功后调用，返回压缩后的图片文件
						validateAndUpload(file.getPath(), referenceId, objPath, callback, listener);
					}

					@Override
					public void onError(Throwable e) {
						// 当压缩过程出现问题时调用
						listener.callBack(0, "压缩图片失败");
					}
				})
				.launch();    //启动压缩
	}
	
	private String getUserAgent() {
		// The user agent is built once and cached; only a null or empty value is rebuilt.
		if (userAgent == null || userAgent.equals("")) {
			StringBuilder sb = new StringBuilder();
			String httpAgent = System.getProperty("http.agent");
			if (httpAgent == null) {
				// A fixed user agent string is used when the system supplies no http.agent
				// property.
				this.userAgent = "Mozilla/5.0 (Linux; Android 5.1.1; oppo r9tm Build/LYZ28N) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/39.0.0.0 Safari/537.36";
			} else {
				for (int i = 0, length = httpAgent.length(); i < length; i++) {
					char c = httpAgent.charAt(i);
					if (c <= '\u001f' || c >= '\u007f') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				
				this.userAgent = sb.toString();
				
				// A second fixed string replaces the escaped value when
				// FieldFormatUtils.isInvalidText rejects it.
				if (FieldFormatUtils.isInvalidText(this.userAgent)) {
					this.userAgent = "Dalvik/2.1.0 (Linux; U; Android 5.1.1; xiaomi 6 Build/LMY48Z)";
				}
			}
		}
		
		return userAgent;
	}
}
