/*
 * Describes one auto-refreshed request: either a Runnable or a sort-quote query, chosen by which
 * public constructor builds it. Every public constructor funnels into the private one. The task
 * constructor passes empty query values with market -1, and the query constructors pass a null
 * task. execute runs the task if there is one, otherwise it sends the query through
 * TradeRequestSender with the stored function id. It does nothing when both task and handler are
 * null. Only offset and sequence can change after construction, and they change together through
 * setOffset.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.sort;

import android.os.Handler;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.request.TradeRequestSender;

import java.util.ArrayList;

/**
 * 自动刷新的请求：登记到 {@link com.wellebex.winner.pazq.request.RequestSender#addAutoRequest(SortRequest)}
 * 后按刷新周期重复执行。两种：一个任务（Runnable），或一个排序行情请求（市场或代码列表、分页窗口、
 * 排序字段和方向），应答交给请求时的 Handler。
 */
public class SortRequest {

    /**
     * Non-null only for task requests, and it takes precedence in execute over all query fields.
     */
    private final Runnable task;
    private final int marketType;
    private short offset;
    private final short count;
    private final int sortField;
    private final byte sortOrder;
    private final byte[] fields;
    /**
     * The code-list constructor sets codeInfos and the block constructors set blockCode; each
     * passes null for the other one.
     */
    private final ArrayList<CodeInfo> codeInfos;
    private final CodeInfo blockCode;
    private final Handler handler;
    private final int functionId;
    /** 请求序号，页面用它认出最新的应答 */
    private short sequence;

    /** 定时执行的任务。 */
    public SortRequest(Runnable task, short sequence) {
        // These query values are never sent: with a task, execute runs the task, and with a null
        // task, the null handler skips the send.
        this(task, -1, (short) 0, (short) 0, 0, (byte) 0, null, null, null, null, sequence, 0);
    }

    /** 一组代码（或一个市场）的排序行情。 */
    public SortRequest(int marketType, short offset, short count, int sortField, byte sortOrder, byte[] fields,
            ArrayList<CodeInfo> codeInfos, Handler handler, short sequence) {
        this(null, marketType, offset, count, sortField, sortOrder, fields, codeInfos, null, handler, sequence,
                TradeRequestSender.FUNCTION_SORT);
    }

    /** 一个市场或板块的排序行情。 */
    public SortRequest(int marketType, short offset, short count, int sortField, byte sortOrder, byte[] fields,
            CodeInfo blockCode, Handler handler, short sequence) {
        this(null, marketType, offset, count, sortField, sortOrder, fields, null, blockCode, handler, sequence,
                TradeRequestSender.FUNCTION_SORT);
    }

    /** 同上，指定功能号（5009 个股排序，5011 板块排名，5012 板块成分）。 */
    public SortRequest(int marketType, short offset, short count, int sortField, byte sortOrder, byte[] fields,
            CodeInfo blockCode, Handler handler, short sequence, int functionId) {
        this(null, marketType, offset, count, sortField, sortOrder, fields, null, blockCode, handler, sequence,
                functionId);
    }

    private SortRequest(Runnable task, int marketType, short offset, short count, int sortField, byte sortOrder,
            byte[] fields, ArrayList<CodeInfo> codeInfos, CodeInfo blockCode, Handler handler, short sequence,
            int functionId) {
        this.task = task;
        this.marketType = marketType;
        this.offset = offset;
        this.count = count;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.fields = fields;
        this.codeInfos = codeInfos;
        this.blockCode = blockCode;
        this.handler = handler;
        this.sequence = sequence;
        this.functionId = functionId;
    }

    /** 移到另一页，换一个请求序号。 */
    public void setOffset(short offset, short sequence) {
        // The page and the sequence are replaced in the same call, so getSequence refers to the
        // current offset.
        this.offset = offset;
        this.sequence = sequence;
    }

    public short getSequence() {
        return sequence;
    }

    /** 执行一次：运行任务，或发出排序请求。 */
    public void execute() {
        if (task != null) {
            task.run();
        } else if (handler != null) {
            TradeRequestSender.sendSortPacket(functionId, marketType, offset, count, sortField, sortOrder, fields,
                    codeInfos, blockCode, handler);
        }
    }
}
