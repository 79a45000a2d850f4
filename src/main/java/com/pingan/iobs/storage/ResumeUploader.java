/*
 * Uploads a file in 4 MiB blocks, each sent as chunks of config.chunkSize: the first chunk of a
 * block is posted to mkblk, later chunks to bput with that block's context encoded in the URL, and
 * after the last block mkfile is posted with the file's size, name and an MD5 built from per-block
 * MD5s. Per-block progress (slice count and a done flag) lives in contextList, which is loaded
 * through config.recorder and saved after every successful chunk, so finished blocks are skipped
 * on a later run. run opens the file and calls nextTask for block 1. Each HTTP completion calls
 * nextTask again, so callbacks drive the upload rather than a loop. The wrapped completion handler
 * closes the file before passing the result on.
 */
package com.pingan.iobs.storage;

import com.google.gson.Gson;
import com.pingan.iobs.http.CompletionHandler;
import com.pingan.iobs.http.HttpManager;
import com.pingan.iobs.http.ProgressHandler;
import com.pingan.iobs.http.ResponseInfo;
import com.pingan.iobs.model.Context;
import com.pingan.iobs.utils.FileService;
import com.pingan.iobs.utils.UrlSafeBase64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import repack.cz.msebera.android.httpclient.Header;
import repack.cz.msebera.android.httpclient.message.BasicHeader;

final class ResumeUploader implements Runnable {

    /**
     * Block boundaries in the file are multiples of this 4 MiB size; it also sets the block count
     * and the MD5 piece size.
     */
    private final static int BLOCK_SIZE = 4 * 1024 * 1024;

    private final int size;
    private final String bucket;
    private final String key;
    private final Header[] headers;
    private final Configuration config;
    private final HttpManager httpManager;
    private final UploadOptions options;
    private final UpCompletionHandler completionHandler;
    private final long modifyTime;
    /**
     * One buffer is reused for every mkblk and bput read, sized so a single chunk always fits; the
     * callback chain sends one request at a time.
     */
    private final byte[] chunkBuffer;
    private final String[] contexts;
    private UpToken token;
    private File sourceFile;
    private RandomAccessFile randomAccessFile;
    private List<Context> contextList;
    private FileService fileService;
    private boolean forceIp = false;

    ResumeUploader(HttpManager httpManager, Configuration config,
                   File file, String bucket, String key, UpToken token, final UpCompletionHandler completionHandler,
                   UploadOptions options) {
        this.httpManager = httpManager;
        this.config = config;
        this.sourceFile = file;
        this.size = (int) file.length();
        this.bucket = bucket;
        this.key = key;
        this.headers = new Header[1];
        // Sent with mkblk and bput posts; the mkfile post carries no headers and passes the token
        // as a query parameter instead.
        this.headers[0] = new BasicHeader("Authorization", "UpToken " + token.token);
        this.randomAccessFile = null;
        // Every outcome passes through this wrapper, so the RandomAccessFile is closed before the
        // caller's handler runs.
        this.completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (ResumeUploader.this.randomAccessFile != null) {
                    try {
                        ResumeUploader.this.randomAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                completionHandler.complete(key, info, response);
            }
        };
        // Null options become defaults, because later code reads options.progressHandler and
        // options.cancellationSignal without null checks.
        this.options = options == null ? UploadOptions.defaultOptions() : options;
        this.chunkBuffer = new byte[config.chunkSize];

        // Ceiling division: a 9 MiB file gives (9 + 4 - 1) / 4 = 3 blocks.
        long modify = ((size + BLOCK_SIZE - 1) / BLOCK_SIZE);
        contexts = new String[(int) modify];
        this.modifyTime = file.lastModified();
        this.token = token;
        fileService = new FileService();
    }

    @Override
    public void run() {

        // Saved progress is loaded before the file is opened; if opening fails, the upload ends
        // with a file error.
        this.contextList = getContextList();

        try {
            this.randomAccessFile = new RandomAccessFile(sourceFile, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            completionHandler.complete(key, ResponseInfo.fileError(e), null);
            return;
        }
        // Block indices are 1-based, and the first attempt starts with a retry count of 0.
        nextTask(1, 0, config.upHost);
    }

    /**
     * The whole list is stored as JSON under bucket and key, which getContextList reads back on a
     * later run.
     */
    public void recodeContextList() {
        Gson gson = new Gson();
        String ctx = gson.toJson(contextList);
        config.recorder.set(bucket, key, ctx.getBytes());
    }


    public List<Context> getContextList() {

        // If no raw record exists, initRecorder builds a fresh list from the file; otherwise the
        // saved list is returned.
        byte[] contexts = config.recorder.get(bucket, key);

        return (contexts == null) ? config.recorder.initRecorder(sourceFile, bucket, key) : config.recorder.getRecordCxtList(bucket, key);

    }


    /**
     * Called only after mkfile succeeds, so a failed or cancelled upload keeps its record for
     * resuming.
     */
    private void removeRecord() {
        if (config.recorder != null) {
            config.recorder.del(bucket, key);
        }
    }

    private void makeBlock(String upHost, int blockOffset, long offset, int all, ProgressHandler progressHandler,
                           CompletionHandler completionHandler, UpCancellationSignal cancellationSignal) {
        String url = String.format(Locale.ENGLISH, "http://%s/mkblk/%s/%s/%d?token=%s",
                upHost, bucket, key, blockOffset, token.token);              //block 块请求
        try {
            // A read failure ends the whole upload through the outer handler, with no retry,
            // because the per-request handler is never called.
            randomAccessFile.seek(offset);
            randomAccessFile.read(chunkBuffer, 0, all);
        } catch (IOException e) {
            this.completionHandler.complete(key, ResponseInfo.fileError(e), null);
            return;
        }
        post(url, chunkBuffer, 0, all, progressHandler, completionHandler, cancellationSignal);
    }


    private void putChunk(String upHost, Context blkContext, int chunkOffset, long offset,
                          int chunkSize, ProgressHandler progressHandler,
                          CompletionHandler completionHandler, UpCancellationSignal cancellationSignal) {

        Gson gson = new Gson();
        // The block's context is turned into JSON and then URL-safe Base64 so it fits as one path
        // segment of the bput URL.
        String blkStr = gson.toJson(blkContext);
        String ctx = UrlSafeBase64.encodeToString(blkStr);
        String url = String.format(Locale.ENGLISH, "http://%s/bput/%s/%s/%s/%d?token=%s",
                upHost, bucket, key, ctx, chunkOffset, token.token);
        try {
            randomAccessFile.seek(offset);
            RandomAccessFile f = randomAccessFile;
            f.read(chunkBuffer, 0, chunkSize);
        } catch (IOException e) {
            this.completionHandler.complete(key, ResponseInfo.fileError(e), null);
            return;
        }
        post(url, chunkBuffer, 0, chunkSize, progressHandler, completionHandler, cancellationSignal);
    }

    private void makeFile(String upHost, CompletionHandler completionHandler, UpCancellationSignal cancellationSignal) {

        String url = String.format(Locale.ENGLISH, "http://%s/mkfile/%s/%s",
                upHost, bucket, key);

        String url_param = null;

        try {
            // Building the params hashes the whole file; an IO error or a missing MD5 algorithm is
            // reported as a file error.
            Map<String, String> datas = getMkfileParamMap();
            url_param = createUrlWithParams(datas, url);
        } catch (Exception e) {
            this.completionHandler.complete(key, ResponseInfo.fileError(e), null);
            return;
        }

        httpManager.postData(url_param, null, completionHandler, cancellationSignal, forceIp);
    }


    private void post(String url, byte[] data, int offset, int size, ProgressHandler progressHandler,
                      CompletionHandler completionHandler, UpCancellationSignal cancellationSignal) {
        httpManager.postData(url, data, offset, size, headers, progressHandler, completionHandler, cancellationSignal, forceIp);
    }


    /**
     * Returns the bytes left in the block, capped at one chunk; for a 600 KiB block, 256 KiB
     * chunks and putOffset 512 KiB, this gives 88 KiB.
     */
    private int calcPutSize(int blockIndex, int putOffset) {
        int blockSize = calcBlockSize(blockIndex);
        return Math.min(blockSize - putOffset, config.chunkSize);
    }

    /**
     * Every block is 4 MiB except the last, which holds the remainder; block 3 of a 9 MiB file is
     * 9 - 8 = 1 MiB.
     */
    private int calcBlockSize(int blockIndex) {
        long bsize = (long) (blockIndex - 1) * BLOCK_SIZE;
        return (int) Math.min(BLOCK_SIZE, sourceFile.length() - bsize);
    }

    private boolean isCancelled() {
        return options.cancellationSignal.isCancelled();
    }

    /**
     * A blockOffset past the list end means every block is finished, so mkfile is sent; a finished
     * block is skipped with the retry count reset to 0.
     */
    private void nextTask(final int blockOffset, final int retry, final String upHost) {
        if (blockOffset > contextList.size()) {
            CompletionHandler construHandler = new CompletionHandler() {
                @Override
                public void complete(ResponseInfo info, JSONObject response) {

                    // Success deletes the record and reports 1.0. Cancellation is checked before a
                    // retry, and a retry resends mkfile with retry + 1.
                    if (info.isOK()) {
                        removeRecord();
                        options.progressHandler.progress(key, 1.0);
                        completionHandler.complete(key, info, response);
                    } else if (isCancelled()) {
                        ResponseInfo i = ResponseInfo.cancelled();
                        completionHandler.complete(key, i, null);
                    } else if (info.needRetry() && retry < config.retryMax) {
                        nextTask(blockOffset, retry + 1, upHost);
                    } else {
                        completionHandler.complete(key, info, response);
                    }
                }
            };
            makeFile(upHost, construHandler, options.cancellationSignal);
        } else if (contextList.get(blockOffset - 1).isUploadOver()) {
            nextTask(blockOffset + 1, 0, upHost);
        } else {
            ProgressHandler progressHandler = new ProgressHandler() {
                @Override
                public void onProgress(int offset, int t) {
                    // Bytes of earlier blocks, plus finished slices times chunkSize, plus this
                    // request's offset, divided by the file size. Block 2, slice 1, 256 KiB
                    // chunks, offset 100000 and a size of 10,000,000 gives about 0.456. The value
                    // is capped at 0.99 so that 1.0 comes only after mkfile.
                    long blockOff = (long) (blockOffset - 1) * BLOCK_SIZE;
                    Context blkContext = contextList.get(blockOffset - 1);
                    double percent = (double) (blockOff + blkContext.getSliceId() * config.chunkSize + offset) / size;
                    if (percent > 0.99) {
                        percent = 0.99;
                    }
                    options.progressHandler.progress(key, percent);
                }
            };

            CompletionHandler construHandler = new CompletionHandler() {
                @Override
                public void complete(ResponseInfo info, JSONObject response) {
                    // On failure, cancellation wins first; otherwise the same slice is resent
                    // while needRetry holds and retries remain.
                    if (!info.isOK()) {
                        if (isCancelled()) {
                            ResponseInfo i = ResponseInfo.cancelled();
                            completionHandler.complete(key, i, null);
                        } else if (retry < config.retryMax && info.needRetry()) {
                            nextTask(blockOffset, retry + 1, upHost);
                        } else {
                            completionHandler.complete(key, info, null);
                        }
                        return;
                    }
                    // An OK status with no JSON body is also retried, up to retryMax, without
                    // checking needRetry.
                    if (response == null) {
                        if (retry < config.retryMax) {
                            nextTask(blockOffset, retry + 1, upHost);
                        } else {
                            completionHandler.complete(key, info, null);
                        }
                        return;
                    }

                    contextList.get(blockOffset - 1).setSliceId(contextList.get(blockOffset - 1).getSliceId() + 1);

                    int blockSize = calcBlockSize(blockOffset);
                    // Chunks in this block, rounded up; a 1 MiB block with 256 KiB chunks has 4.
                    int chunkNum = (int) Math.ceil((double) blockSize / config.chunkSize);

                    // Once the slice count reaches chunkNum, the block is marked done, and the
                    // next nextTask call moves on to the next block.
                    if (chunkNum == contextList.get(blockOffset - 1).getSliceId()) {
                        contextList.get(blockOffset - 1).setUploadOver(true);
                    }
                    // The record is saved after each chunk. The retry count carries over between
                    // chunks of the same block and resets only when a finished block is skipped.
                    if (contextList.get(blockOffset - 1).getSliceId() <= chunkNum) {
                        recodeContextList();
                        nextTask(blockOffset, retry, upHost);
                    }
                }
            };

            // Slice 0 creates the block with mkblk; later slices use bput at byte offset slice
            // times chunkSize inside the block.
            if (contextList.get(blockOffset - 1).getSliceId() == 0) {
                int clockSize = calcFirstChunkSize(blockOffset);
                long fileoff = (long) (blockOffset - 1) * BLOCK_SIZE;
                makeBlock(upHost, blockOffset, fileoff, clockSize, progressHandler, construHandler, options.cancellationSignal);
            } else {
                int so = config.chunkSize * contextList.get(blockOffset - 1).getSliceId();
                long fileOff = (long) (blockOffset - 1) * BLOCK_SIZE + so;
                int csize = calcPutSize(blockOffset, so);
                putChunk(upHost, contextList.get(blockOffset - 1), so, fileOff, csize, progressHandler, construHandler, options.cancellationSignal);
            }
        }
    }

    /**
     * For a final 100 KiB block and 256 KiB chunks, the first and only chunk is 100 KiB.
     */
    public int calcFirstChunkSize(int blockOffset) {
        int blockSize = calcBlockSize(blockOffset);
        return Math.min(blockSize, config.chunkSize);
    }

    public Map<String, String> getMkfileParamMap() throws IOException, NoSuchAlgorithmException {
        Map<String, String> params = new HashMap<String, String>();
        String md5 = bigFileMD5(sourceFile);
        params.put("token", token.token);
        params.put("fileSize", String.valueOf(sourceFile.length()));
        params.put("fileName", sourceFile.getName());
        params.put("md5", md5);
        return params;
    }

    /**
     * Each 4 MiB piece is hashed, the digest strings are joined in order, and the joined string is
     * hashed again.
     */
    private String bigFileMD5(File sourceFile) throws NoSuchAlgorithmException, IOException {
        StringBuilder fileMD5_tmp = new StringBuilder();
        FileInputStream in = new FileInputStream(sourceFile);
        byte[] blk_uint8 = new byte[BLOCK_SIZE];          // 4 MiB
        try {
            int byteRead;
            while ((byteRead = in.read(blk_uint8)) != -1) {
                if (byteRead == BLOCK_SIZE) {
                    fileMD5_tmp.append(fileService.MD5(blk_uint8));
                } else {
                    // A short read is treated as the tail, with its length taken as file length
                    // modulo BLOCK_SIZE; a 9 MiB file hashes 4 MiB, 4 MiB, then 1 MiB.
                    int tag_len = (int) (sourceFile.length() % (BLOCK_SIZE));
                    byte[] tmp_uint8 = new byte[tag_len];
                    System.arraycopy(blk_uint8, 0, tmp_uint8, 0, tag_len);
                    fileMD5_tmp.append(fileService.MD5(tmp_uint8));
                }
            }
        } finally {
            in.close();
        }
        // The joined digests are turned into bytes with the platform default charset.
        byte[] strASCIBytes = fileMD5_tmp.toString().getBytes();
        return fileService.MD5(strASCIBytes);
    }

    /**
     * Values are URL-encoded and keys are not. The order follows HashMap iteration, and the
     * substring drops the trailing "&", or the bare "?" when the map is empty.
     */
    private String createUrlWithParams(Map<String, String> param, String baseUrl) {
        StringBuffer tempParams = new StringBuffer();
        tempParams.append(baseUrl).append("?");
        for (String key : param.keySet()) {
            tempParams.append(key).append("=").append(encodeParam(param.get(key))).append("&");
        }
        return tempParams.substring(0, tempParams.length() - 1);
    }

    /**
     * Java platforms must support UTF-8, so this checked exception is rethrown unchecked.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
