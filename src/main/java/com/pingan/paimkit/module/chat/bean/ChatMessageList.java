/*
 * Wraps an ArrayList of chat messages behind the List interface and keeps each message's time flag
 * current. A timestamp is shown on the first message, on content types 13, 7, 10 and 12, and
 * whenever at least three minutes have passed since the last flagged message. Type -1 messages are
 * never flagged. Appends test only the new message against mLastMessage, inserts rescan from the
 * insertion point, and removals rescan the whole list. set and update replace elements without
 * recalculating, and read-only calls delegate straight to the inner list.
 */
package com.pingan.paimkit.module.chat.bean;

import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ChatMessageList implements List<BaseChatMessage> {
	private ArrayList<BaseChatMessage> mChatMessagesList;
	// 3分钟
	private static final int TIME_INTERVAL = 3 * 60 * 1000;

	/**
	 * The most recently flagged message, or the first message after a full scan; its creation time
	 * is the baseline for the next comparison.
	 */
	private BaseChatMessage mLastMessage;

	public ChatMessageList() {
		mChatMessagesList = new ArrayList<>(5);
	}

	/**
	 * Type -1 returns false whatever the time. The gap is measured from lastRealTime, so a message
	 * older than the baseline gives a negative gap and is never flagged by time.
	 */
	boolean diffTime(BaseChatMessage baseChatMessage, long lastRealTime) {
		boolean isT = false;
		int type = baseChatMessage.getMsgContentType();
		if (-1 == type) {
			return isT;
		}

		long curt = baseChatMessage.getMsgCreateCST();
		long temp = curt - lastRealTime;
		// 类型 13、7、10、12 的消息总是显示时间
		if (13 == type
				|| 7 == type
				|| 10 == type
				|| 12 == type
				|| (temp >= TIME_INTERVAL)) {
			isT = true;
		}

		return isT;
	}

	/**
	 * Resets every flag from the start. For messages at 0, 1, 2 and 4 minutes, only the first and
	 * the last are flagged, because each gap is taken from the last flagged time (4 − 0 ≥ 3), not
	 * from the previous message. The first message's time becomes the baseline even when it is
	 * type -1 and stays unflagged. On an empty list nothing runs and mLastMessage keeps its old
	 * value.
	 */
	private void firstComputingTime() {
		int size = mChatMessagesList.size();
		long lastRealTime = 0;
		boolean isT = false;
		BaseChatMessage baseChatMessage = null;
		for (int i = 0; i < size; i++) {
			baseChatMessage = mChatMessagesList.get(i);
			if (i == 0) {
				lastRealTime = baseChatMessage.getMsgCreateCST();
				if (-1 != baseChatMessage.getMsgContentType()) {
					baseChatMessage.setTimeFlag(true);
				}

				mLastMessage = baseChatMessage;
			} else {
				isT = diffTime(baseChatMessage, lastRealTime);
				if (isT) {
					lastRealTime = baseChatMessage.getMsgCreateCST();
					baseChatMessage.setTimeFlag(true);
					mLastMessage = baseChatMessage;
				} else {
					baseChatMessage.setTimeFlag(false);
				}
			}

		}
	}

	/**
	 * 从 index 开始重新计算时间标记
	 * @param index <=0:全部重新计算
	 */
	private void computingTime(int index) {
		if (index <= 0) {
			// 首次初始化
			firstComputingTime();
		} else {
			int size = mChatMessagesList.size();
			BaseChatMessage baseChatMessage = null;
			// Flags before index are left as they are; positions from index on are recomputed
			// against mLastMessage's time.
			long lastRealTime = mLastMessage.getMsgCreateCST();
			boolean isT = false;
			for (int i = index; i < size; i++) {
				baseChatMessage = mChatMessagesList.get(i);
				if (i == 0) {
					// 首次显示消息时间
					lastRealTime = baseChatMessage.getMsgCreateCST();
					if (-1 != baseChatMessage.getMsgContentType()) {
						baseChatMessage.setTimeFlag(true);
					}
					mLastMessage = baseChatMessage;
				} else {
					isT = diffTime(baseChatMessage, lastRealTime);
					if (isT) {
						lastRealTime = baseChatMessage.getMsgCreateCST();
						baseChatMessage.setTimeFlag(true);
						mLastMessage = baseChatMessage;
					} else {
						baseChatMessage.setTimeFlag(false);
					}
				}
			}

		}
	}

	/**
	 * 添加/更新会话消息的判定
	 * @param index -1:表示在末尾添加一条
	 * @param baseChatMessage
	 */
	private void computingTime(int index, BaseChatMessage baseChatMessage) {
		// With zero or one element, a full rescan is all that is needed.
		if (mChatMessagesList.size() <= 1) {
			// 首次初始化
			firstComputingTime();
		} else {
			// Inserting at the front changes the first message, so every later flag depends on it.
			if (index == 0) {
				firstComputingTime();
			} else if (index != -1) {
				// 遍历时间标记
				BaseChatMessage temp;
				// The loop stops at 0. If no flagged message is found, mLastMessage keeps its
				// previous value.
				for (int i = index; i >= 0; i--) {
					temp = mChatMessagesList.get(i);
					if (temp.isTimeFlag()) {
						// 找到最近的时间消息
						mLastMessage = temp;
						break;
					}
				}
				// The backward search starts at index itself, so the inserted message's incoming
				// flag can become the baseline before everything from index on is re-flagged.
				computingTime(index);
				return;
			} else {
				// Append path: only the new message is tested. If it does not qualify, its flag is
				// left as it came in rather than cleared.
				boolean isT = diffTime(baseChatMessage,
						mLastMessage.getMsgCreateCST());
				if (isT) {
					mLastMessage = baseChatMessage;
					mLastMessage.setTimeFlag(true);
				}
			}
		}
	}

	@Override
	public void add(int location, BaseChatMessage object) {
		mChatMessagesList.add(location, object);
		// Inserts go through the index path above, while appends through add(object) use the
		// cheaper -1 path.
		computingTime(location, object);

	}

	@Override
	public boolean add(BaseChatMessage object) {
		boolean isSuc = mChatMessagesList.add(object);
		if (isSuc) {
			computingTime(-1, object);
		}
		return isSuc;
	}

	@Override
	public boolean addAll(int location, Collection<? extends BaseChatMessage> collection) {
		boolean isSuc = mChatMessagesList.addAll(location, collection);
		if (isSuc) {
			// The message argument is null because the index paths never read it; a location of 0,
			// or a list that is still tiny, triggers a full rescan.
			computingTime(location, null);
		}

		return isSuc;

	}

	@Override
	public boolean addAll(Collection<? extends BaseChatMessage> collection) {
		// The old size marks where the appended block starts, so only that block is flagged; from
		// an empty list this is 0 and gives a full rescan.
		int size = mChatMessagesList.size();
		boolean isSuc = mChatMessagesList.addAll(collection);
		if (isSuc) {
			computingTime(size);
		}

		return isSuc;
	}

	@Override
	public void clear() {
		mChatMessagesList.clear();
		// The baseline is dropped along with the messages it pointed into.
		mLastMessage = null;
	}

	@Override
	public boolean contains(Object object) {
		return mChatMessagesList.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return mChatMessagesList.containsAll(collection);
	}

	@Override
	public BaseChatMessage get(int location) {
		return mChatMessagesList.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return mChatMessagesList.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return mChatMessagesList.isEmpty();
	}

	@Override
	public Iterator<BaseChatMessage> iterator() {
		// Removals through this iterator bypass the flag recalculation done by the remove methods.
		return mChatMessagesList.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return mChatMessagesList.lastIndexOf(object);
	}

	@Override
	public ListIterator<BaseChatMessage> listIterator() {
		return mChatMessagesList.listIterator();
	}

	@Override
	public ListIterator<BaseChatMessage> listIterator(int location) {
		return mChatMessagesList.listIterator(location);
	}

	@Override
	public BaseChatMessage remove(int location) {
		BaseChatMessage baseChatMessage = null;
		// An out-of-range location returns null instead of throwing and leaves the list unchanged.
		if (location >= 0 && location < mChatMessagesList.size()) {
			baseChatMessage = mChatMessagesList.remove(location);
			// Removing any message can change which later messages need a time, so the whole list
			// is rescanned.
			firstComputingTime();
		}

		return baseChatMessage;
	}

	@Override
	public boolean remove(Object object) {
		boolean isSuc = mChatMessagesList.remove(object);
		if (isSuc) {
			firstComputingTime();
		}
		return isSuc;
	}

	@Override
	public boolean removeAll(Collection<?> collection) {

		boolean isSuc = mChatMessagesList.removeAll(collection);
		if (isSuc) {
			firstComputingTime();
		}

		return isSuc;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		boolean isSuc = mChatMessagesList.retainAll(collection);
		if (isSuc) {
			firstComputingTime();
		}
		return isSuc;
	}

	@Override
	public BaseChatMessage set(int location, BaseChatMessage object) {
		// Flags are not recomputed; a negative location returns null, while a too-large one still
		// throws from ArrayList.
		return location >= 0 ? mChatMessagesList.set(location, object) : null;
	}

	@Override
	public int size() {
		return mChatMessagesList.size();
	}

	@Override
	public List<BaseChatMessage> subList(int start, int end) {
		// The view is backed by the inner list, so changes made through it skip flag
		// recalculation.
		return mChatMessagesList.subList(start, end);
	}

	@Override
	public Object[] toArray() {
		return mChatMessagesList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return mChatMessagesList.toArray(array);
	}

	/**
	 * Replaces the first element that msg.equals with msg itself and copies over the stored time
	 * flag, so the timestamp display stays the same. Returns false for null or when there is no
	 * match.
	 */
	public boolean update(BaseChatMessage msg) {
		int size = mChatMessagesList.size();
		BaseChatMessage chatMessage;
		if (null != msg) {
			for (int i = 0; i < size; i++) {
				chatMessage = mChatMessagesList.get(i);
				if (msg.equals(chatMessage)) {
					msg.setTimeFlag(chatMessage.isTimeFlag());
					mChatMessagesList.set(i, msg);
					return true;
				}
			}
		}

		return false;
	}

}
