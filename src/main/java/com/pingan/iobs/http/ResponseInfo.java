package com.pingan.iobs.http;

/**
 * The storage server's answer to an upload request, handed to an UpCompletionHandler (its
 * details are read by the uploader, which is not in the build).
 */
public class ResponseInfo {
}
