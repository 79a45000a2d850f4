package com.pingan.iobs.storage;

import com.pingan.iobs.http.CancellationHandler;

/**
 * 用于判断上传是否已取消的接口，通过 UploadOptions 来指定
 */

public interface UpCancellationSignal extends CancellationHandler {

}
