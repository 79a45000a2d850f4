/*
 * Drives a screen for editing the user's stored watch list, whose entries download writes as
 * type-code strings joined by commas. Stored entries are parsed into a list of codes with names
 * beside it, and deletions, moves to the top and drag reorders are written back to the user data
 * store. Row check boxes and the select-all box share checkStates, which the bulk delete reads.
 * Upload and download go through TradeRequestSender after a confirmation dialog, and their
 * replies, like the quote-field request sent on each reload, come back to resultHandler.
 * stockCodes and stockNames are parallel lists the adapter holds by reference, so edits made in
 * place show after notifyDataSetChanged.
 */
package com.wellebex.winner.pazq.application.hsactivity.quote.mystock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.comm.packet.business.mystock.MyStockDownloadPacket;
import com.wellebex.sdk.comm.packet.business.mystock.MyStockUploadPacket;
import com.wellebex.sdk.comm.packet.business.quote.query.StockNameQueryPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.base.activity.AbstractActivity;
import com.wellebex.winner.pazq.application.widget.ListViewInterceptor;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditMyStockActivity extends AbstractActivity {

	private ListViewInterceptor stockListView;
	private Button uploadButton;
	private Button downloadButton;
	private Button deleteButton;
	private CheckBox selectAllBox;
	/**
	 * Check state per displayed code, stored as the strings "true" or "false" and keyed by the
	 * part after the '-', so two entries with the same code but different types share one state.
	 * It is rebuilt empty by every loadMyStock.
	 */
	private HashMap<String, String> checkStates;

	/**
	 * Keyed by the row text "code  name", with two spaces. A true value shows the row's delete
	 * button in place of the drag handle. The map is cleared after a successful upload or
	 * download.
	 */
	private Map<String, Boolean> showDeleteFlags = new HashMap<String, Boolean>();

	/**
	 * Event id returned by the last upload or download send, compared against incoming events so
	 * only their replies dismiss the progress dialog and report errors. It starts at 0.
	 */
	private int requestId = 0;
	private MyStockAdapter adapter = null;

	/**
	 * Parallel to stockCodes by index. Entries for codes with no known name are empty strings, so
	 * both lists keep the same length.
	 */
	private ArrayList<String> stockNames = new ArrayList<String>();
	private ArrayList<String> stockCodes = new ArrayList<String>();

	/**
	 * 按钮监听
	 * */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_stock_check_box:
				// Writes the select-all box's new state into every displayed code's entry, then
				// redraws so each row check box picks it up in bindView.
				if (selectAllBox.isChecked()) {
					for (int i = 0; i < stockCodes.size(); i++) {
						checkStates.put(stockCodes.get(i), "true");
					}
				} else {
					for (int i = 0; i < stockCodes.size(); i++) {
						checkStates.put(stockCodes.get(i), "false");
					}
				}
				adapter.notifyDataSetChanged();
				break;

			case R.id.upload_mystock:// 上传自选股
				// When the user data store reports that a login is needed, the page navigator is
				// opened instead of syncing. The same check guards download below.
				if (getWinnerApplication().getUserDataStore().isMyStockLoginRequired()){
					PageNavigator.openPage(EditMyStockActivity.this, "1-3");
				}else{
					doUpload();
				}
				break;

			case R.id.download_mystock:// 下载自选股
				if (getWinnerApplication().getUserDataStore().isMyStockLoginRequired()){
					PageNavigator.openPage(EditMyStockActivity.this, "1-3");
				}else{
					doDownLoad();
				}
				break;

			case R.id.download_mystock_delete:// 删除自选股

				cancelNotification();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Receives every network reply for this screen. Replies whose event id equals requestId first
	 * close the progress dialog, and a nonzero return code there shows the error and stops. All
	 * other replies fall through to the switch by function id without that check.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			NetworkEvent r;
			if (msg.obj == null || !(msg.obj instanceof NetworkEvent))
				return;
			r = (NetworkEvent) msg.obj;
			if (requestId == r.getEventId()) {
				dismissProgressDialog();
				if (r.getReturnCode() != 0) {

					showToast(r.getErrorInfo());
					return;
				}
			}

			switch (r.getFunctionId()) {

			case 226:// 上传自选股结果

				// Upload results are handled only for the pending request or for event id 0. A
				// reply to an older upload with another id is ignored.
				if (requestId == r.getEventId() || r.getEventId() == 0) {
					dismissProgressDialog();
					MyStockUploadPacket uppacket = new MyStockUploadPacket(
							r.getMessageBody());
					if ("0".equals(uppacket.getErrorNo())) {
						showToast("上传成功！");
						showDeleteFlags.clear();

					} else {
						String info = r.getErrorInfo();
						StringUtils.showAlert(
								EditMyStockActivity.this,
								"上传失败." + (info == null ? "" : info));

					}
				}
				break;
			case 227:// 下载自选股结果
				// Unlike upload, download replies are processed whatever their event id.
				dismissProgressDialog();
				MyStockDownloadPacket downloadMyStockPacket = new MyStockDownloadPacket(
						r.getMessageBody());
				if ("0".equals(downloadMyStockPacket.getErrorNo())) {
					// Rebuilds the stored string from the rows. For example, rows with types 1 and
					// 2 and codes A and B give "1-A,2-B," and then "1-A,2-B" once the trailing
					// comma is cut. No rows give "", which saves an empty list.
					downloadMyStockPacket.beforeFirst();
					String codes = "";
					while (downloadMyStockPacket.nextRow()) {
						codes = codes + downloadMyStockPacket.getCodeType() + "-"
								+ downloadMyStockPacket.getStockCode() + ",";
					}
					if (codes.length() > 0 && codes.endsWith(",")) {
						codes = codes.substring(0, codes.length() - 1);
					}

					getWinnerApplication().getUserDataStore().saveMyStockCodes(codes);
					showToast("下载自选完成!");
					showDeleteFlags.clear();
					// Reloads the lists from the codes just saved and sets a fresh adapter.
					isActivityInMenu();
				} else {
					String info = r.getErrorInfo();
					StringUtils.showAlert(
							EditMyStockActivity.this,
							"下载自选失败." + (info == null ? "" : info));
				}
				break;

			case 1039:// 查询股票名称结果
				StockNameQueryPacket packet = new StockNameQueryPacket(
						r.getMessageBody());
				ArrayList<String> tempListCode = new ArrayList<String>();
				ArrayList<String> tempListName = new ArrayList<String>();

				// The lists are rebuilt from the stored codes, not from the reply, so the row
				// order is the stored order. Entries that toStockInfos rejects get no row here.
				String myStockCodes[] = getWinnerApplication().getUserDataStore()
						.getMyStockCodes();

				ArrayList<CodeInfo> listCodes = toStockInfos(myStockCodes);
				// An empty name is added when the packet does not locate the code, so nameList
				// keeps the same length as codeList and the two indexes line up. bindView still
				// checks each size separately.
				for (CodeInfo codeInfo : listCodes) {
					if (packet.locate(codeInfo)) {

						tempListName.add(packet.getStockName());
						tempListCode.add(codeInfo.getCode());
					} else {
						tempListName.add("");
						tempListCode.add(codeInfo.getCode());
					}
				}
				// Replaces the shared lists and builds an adapter over the same list objects, so
				// later in-place edits reach the adapter. The adapter is attached on the UI
				// thread.
				stockCodes = tempListCode;
				stockNames = tempListName;
				adapter = new MyStockAdapter(tempListCode, tempListName);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						stockListView.setAdapter(adapter);
						stockListView.postInvalidate();
					}
				});

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Deletes every checked entry from the store and from both lists. It walks from the end so
	 * that removing index i never shifts an index still to be visited. For example, with codes
	 * [A,B,C] and A and C checked, it removes C at 2, then A at 0, leaving [B].
	 */
	private void applyTextScale() {

	    for (int i = stockCodes.size() - 1; i >= 0; i--) {
        if (checkStates.get(stockCodes.get(i)).equals("true")) {
            getWinnerApplication().getUserDataStore().removeMyStock(stockCodes.get(i));
            stockCodes.remove(i);
            // The name is removed only when the names list is long enough, because names can lag
            // behind codes until the name reply arrives.
            if (i < stockNames.size()) {
                stockNames.remove(i);
            }
        }
	    }
	    adapter.notifyDataSetChanged();
	    // Nothing is checked after the delete, so the select-all box is cleared.
	    selectAllBox.setChecked(false);
	}

	/**
	 * Bulk delete entry point. With no checked rows it only shows a prompt. Otherwise it asks for
	 * confirmation, and only confirming calls applyTextScale.
	 */
	private void cancelNotification() {

	    boolean warn = true;
	    // warn stays true only if no displayed code is checked. An empty list therefore also shows
	    // the prompt.
	    for (int i = stockCodes.size() - 1; i >= 0; i--) {
	        if (checkStates.get(stockCodes.get(i)).equals("true")) {
	            warn = false;
	        } 
	    }

    if (warn) {

        // The "product_trade" config flag changes only the prompt and dialog wording. Both
        // branches act the same.
        if (PASApplication.getInstance2().getConfigManager().getBoolean("product_trade")) {

            StringUtils.showToast("请选中需删除的产品!");

        } else {

            StringUtils.showToast("请选中需删除的股票!");

        }

    } else {

        if (PASApplication.getInstance2().getConfigManager().getBoolean("product_trade")) {

            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除选中的自选产品？").setPositiveButton(
                    "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                applyTextScale();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                dialog.dismiss();
                            }
                        }).show();

        } else {

            new AlertDialog.Builder(this).setTitle("提示").setMessage("是否删除选中的自选股？").setPositiveButton(
                    "确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                applyTextScale();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {

                                dialog.dismiss();
                            }
                        }).show();
        }
    }

	}

	// 拖拽排序
	private ListViewInterceptor.OnDragFinishListener dragFinishListener = new ListViewInterceptor.OnDragFinishListener() {

		@Override
		public void onDragFinish(int startPos, int finalPos) {
			// The highlight is cleared first so the dropped row becomes visible again.
			// reorderStocks then persists the move that the adapter lists already reflect after
			// the drag-move events.
			if (adapter != null) {
				adapter.setHighlightPosition(-1);
				adapter.notifyDataSetChanged();
				reorderStocks(startPos, finalPos);
			}
		}
	};

	// 拖拽移动
	private ListViewInterceptor.OnDragMoveListener dragMoveListener = new ListViewInterceptor.OnDragMoveListener() {

		@Override
		public void onDragMove(int from, int to) {
			// Each move step shifts the entry in both adapter lists, which are the activity's
			// stockCodes and stockNames. The target row is hidden through the highlight position
			// while the drag lasts.
			if (adapter != null) {
				String item = adapter.getItem(from);
				adapter.moveItem(from, to);
				adapter.setHighlightPosition(to);
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 生命周期
	 * */
	@Override
	public void onWellebexCreate(Bundle bundle) {
		// Wires the drag listeners and buttons before isActivityInMenu, which loads the data and
		// attaches the first adapter.
		setContentView(R.layout.quote_mystock_edit);
		stockListView = (ListViewInterceptor) findViewById(R.id.edit_mystock_list);
		stockListView.setOnDragFinishListener(dragFinishListener);
		stockListView.setOnDragMoveListener(dragMoveListener);

		uploadButton = (Button) findViewById(R.id.upload_mystock);
		downloadButton = (Button) findViewById(R.id.download_mystock);
		deleteButton = (Button) findViewById(R.id.download_mystock_delete);
		selectAllBox = (CheckBox) findViewById(R.id.all_stock_check_box);

		uploadButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
		deleteButton.setOnClickListener(clickListener);
		selectAllBox.setOnClickListener(clickListener);
		// INVISIBLE hides the sync buttons but keeps their layout space.
		if (getWinnerApplication().getConfigManager().getBoolean("my_stock_sync_hidden")) {
			findViewById(R.id.mystock_updown).findViewById(R.id.upload_mystock)
					.setVisibility(View.INVISIBLE);
			findViewById(R.id.mystock_updown)
					.findViewById(R.id.download_mystock)
					.setVisibility(View.INVISIBLE);
		}

		isActivityInMenu();

	}

	/**
	 * Upload needs an identity. When the stored "mystockdefendtype" value is "1", it uses the fund
	 * account of the current trading session and asks the user to log in to trading if there is
	 * none. Otherwise it uses the user data store's key. Both paths send after an OK in a dialog
	 * and store the returned event id in requestId.
	 */
	public void doUpload() {
		String ms = DbUtils.getInstance(getApplicationContext())
				.getValue("mystockdefendtype");

		if ("1".equals(ms)) {
			String fundAccount = null;
			if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null)
				fundAccount = PASApplication.getInstance2().getDataStore()
						.getCurrentSession().getFundAccount();
			final String fundacc = fundAccount;

			// TextUtils.isEmpty covers both no session and a session with an empty account.
			if (TextUtils.isEmpty(fundacc)) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("您未曾登录过交易！请登录交易后上传我的自选。")
						.setCancelable(true)
						.setPositiveButton("登录交易",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// 去登录交易
										PageNavigator.openTradeLogin(EditMyStockActivity.this, null, null);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).setTitle("提示").show();

			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("确定上传自选股至服务器？\n服务器自选股将被覆盖。")
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Converts each stored string with StringUtils.toCodeInfo
										// and drops any that yield null. The survivors are
										// uploaded in stored order.
										String ayCode[] = getWinnerApplication()
												.getUserDataStore().getMyStockCodes();
										List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
										for (String code : ayCode) {
											CodeInfo cInfo = StringUtils
													.toCodeInfo(code);
											if (cInfo != null) {
												codeInfos.add(cInfo);
											}
										}
										showProgressDialog();
										requestId = TradeRequestSender
												.uploadMyStock(codeInfos,
														fundacc, resultHandler);
									}
								}).setNegativeButton(android.R.string.cancel,
								null);
				builder.setTitle("信息提示");
				builder.show();
			}

		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_alert).setMessage(
					"确定上传自选股至服务器？\n服务器自选股将被覆盖。").setCancelable(true).setPositiveButton(
					android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							String ayCode[] = getWinnerApplication()
									.getUserDataStore().getMyStockCodes();
							List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
							// The stored array may be null here, which then sends an empty list.
							if (ayCode != null) {
								for (String code : ayCode) {
									CodeInfo cInfo = StringUtils
											.toCodeInfo(code);
									if (cInfo != null) {
										codeInfos.add(cInfo);
									}
								}
							}
														
							// An empty store, or a single empty string left by splitting an empty
							// saved value, still uploads an empty list. It shows a notice in place
							// of a progress dialog, so the upload reply's dismiss is only needed
							// in the other case.
							if (ayCode == null || ayCode.length == 0
									|| (ayCode.length == 1 && ayCode[0].equals("")))
							{
								showToast("服务器自选股被清空！");
							}else
							{
								showProgressDialog();
							}
							
							requestId = TradeRequestSender.uploadMyStock(codeInfos,
									getWinnerApplication()
											.getUserDataStore().getUserKey(),
									resultHandler);
						}
					}).setNegativeButton(android.R.string.cancel, null);
			builder.setTitle("信息提示");
			builder.show();
		}
	}

	/**
	 * Mirrors doUpload's choice of identity: a session fund account when "mystockdefendtype" is
	 * "1", otherwise the user key. The reply replaces the local list in the handler's download
	 * case.
	 */
	public void doDownLoad() {

		String ms = DbUtils.getInstance(getApplicationContext())
				.getValue("mystockdefendtype");
		if ("1".equals(ms)) {
			String fundAccount = null;
			if (PASApplication.getInstance2().getDataStore().getCurrentSession() != null)
				fundAccount = PASApplication.getInstance2().getDataStore()
						.getCurrentSession().getFundAccount();

			final String fundacc = fundAccount;
			if (TextUtils.isEmpty(fundacc)) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("您未曾登录过交易！请登录交易后下载我的自选。")
						.setCancelable(true)
						.setPositiveButton("登录交易",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										// 去登录交易
										PageNavigator.openTradeLogin(EditMyStockActivity.this, null, null);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).setTitle("提示").show();

			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setMessage("确定下载自选股至本地？\n本地自选股将被覆盖。")
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The progress dialog opens before sending so the reply's
										// dismiss always has something to close.
										showProgressDialog();
										requestId = TradeRequestSender
												.downloadMyStock(fundacc, resultHandler);
									}
								}).setNegativeButton(android.R.string.cancel,
								null);
				builder.setTitle("信息提示");
				builder.show();
			}
		} else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(
					android.R.drawable.ic_dialog_alert).setMessage(
					"确定下载自选股至本地？\n本地自选股将被覆盖。").setCancelable(true).setPositiveButton(
					android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							showProgressDialog();
							requestId = TradeRequestSender.downloadMyStock(
									getWinnerApplication()
											.getUserDataStore().getUserKey(),
									resultHandler);
						}
					}).setNegativeButton(android.R.string.cancel, null);
			builder.setTitle("信息提示");
			builder.show();
		}
	}

	/**
	 * Reloads the codes and sets an adapter over the lists built by loadMyStock. Names stay
	 * whatever stockNames held until a name reply replaces both lists.
	 */
	private void isActivityInMenu() {
		loadMyStock();
		adapter = new MyStockAdapter(stockCodes, stockNames);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				stockListView.setAdapter(adapter);
			}
		});
	}

	/**
	 * Rebuilds stockCodes and checkStates from the store. For example, "1-A" becomes the code "A"
	 * with state "false". Entries that are null, have no '-', or start with '-' are skipped.
	 */
	public void loadMyStock() {
		String stockCodes[] = getWinnerApplication().getUserDataStore()
				.getMyStockCodes();

		this.stockCodes = new ArrayList<String>();
		checkStates = new HashMap<String, String>();
		// The local array shadows the field, so this loop reads the stored strings while
		// this.stockCodes collects the stripped codes.
		for (String code : stockCodes) {
			if (code != null && code.indexOf('-') > 0) {
				checkStates.put(code.substring(code.indexOf('-') + 1), "false");
				this.stockCodes.add(code.substring(code.indexOf('-') + 1));
			}
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				selectAllBox.setChecked(false);
			}
		});
		// Requests quote fields for the parsed entries with resultHandler as the receiver.
		// requestId is not updated, so this reply never dismisses the progress dialog.
		TradeRequestSender.requestQuoteFields(toStockInfos(stockCodes), new byte[] { 0x01 },
				null, resultHandler);
	}

	/**
	 * Turns a stored check state into a boolean. Only the exact string "true" gives true.
	 */
	private boolean reportBottomNav(String status) {
		return status.equals("true");
	}

	/**
	 * Returns false at the first unchecked code and true otherwise, which includes an empty list.
	 * The select-all box is set from this after each row click.
	 */
	private boolean ensureMoreMenuDialog() {
		boolean b;
		for (int i = 0; i < stockCodes.size(); i++) {
			if (checkStates.get(stockCodes.get(i)).equals("false")) {
				b = false;
				return b;
			}
		}
		b = true;
		return b;
	}

	/**
	 * 将符合要求的codes转化为codeInfo
	 */
	private ArrayList<CodeInfo> toStockInfos(String[] codes) {
		ArrayList<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
		for (String code : codes) {
			// Uses the same filter as loadMyStock, a '-' after the first character, so both
			// produce entries for the same strings.
			if (code == null || code.indexOf('-') <= 0) {
				continue;
			}

			// The first part becomes the type and the second the code. For example, "1-A" gives
			// CodeInfo("A", 1). The type is narrowed to a short, so "70000" would wrap to 4464.
			String[] tempCode = code.split("-");
			try {
				codeInfos.add(new CodeInfo(tempCode[1], Integer
						.valueOf(tempCode[0]).shortValue()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return codeInfos;
	}

	/**
	 * 适配器
	 * */
	class MyStockAdapter extends ArrayAdapter<String> {

		/**
		 * The same list objects as the activity's stockCodes and stockNames when built by this
		 * activity, so edits through either name affect both.
		 */
		private ArrayList<String> codeList;
		private ArrayList<String> nameList;
		/**
		 * Row position rendered invisible during a drag. -1 means no row is hidden.
		 */
		private int highlightPosition = -1;

		MyStockAdapter(ArrayList<String> codeList, ArrayList<String> myStockName) {
			super(EditMyStockActivity.this, R.layout.item_list_element,
					codeList);
			this.codeList = codeList;
			this.nameList = myStockName;
		}

		/**
		 * 拖动位置调整
		 * */
		public void moveItem(int from, int to) {
			// Nothing moves if either list is empty. Otherwise code and name move together so
			// their indexes stay aligned.
			if (codeList.size() == 0 || nameList.size() == 0) {
			} else {
				codeList.add(to, codeList.remove(from));
				nameList.add(to, nameList.remove(from));
			}

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Every call inflates a fresh row and ignores convertView, so listeners and state are
			// set anew for each row.
			ViewHolder holder = new ViewHolder();
			View view = getLayoutInflater().inflate(
					R.layout.item_list_element, parent, false);

			holder.stockNameView = (TextView) view
					.findViewById(R.id.stock_name);
			holder.stockCodeView = (TextView) view
					.findViewById(R.id.stock_code);
			holder.firstTopView = (ImageView) view.findViewById(R.id.first_top);
			holder.dragView = (ImageView) view.findViewById(R.id.dragId);
			holder.deleteView = (TextView) view.findViewById(R.id.delBtn);
			holder.checkBox = (CheckBox) view
					.findViewById(R.id.my_stock_check_box);
			view.setMinimumHeight(60);

			// Records the new state under this row's code, then updates the select-all box from
			// all rows.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (holder.checkBox.isChecked()) {
						holder.checkBox.setChecked(true);
						checkStates.put(stockCodes.get(position), "true");
					} else {
						holder.checkBox.setChecked(false);
						checkStates.put(stockCodes.get(position), "false");
					}
					selectAllBox.setChecked(ensureMoreMenuDialog());
				}
			});

			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the stored string at this position, then the matching list entries.
					// The caught IndexOutOfBoundsException also covers an array index past the
					// end, since ArrayIndexOutOfBoundsException extends it.
					try {
						String stockCodes[] = getWinnerApplication()
								.getUserDataStore().getMyStockCodes();
						getWinnerApplication().getUserDataStore().removeMyStock(
								stockCodes[position]);
						EditMyStockActivity.this.stockCodes.remove(position);
						stockNames.remove(position);
						notifyDataSetChanged();
					} catch (IndexOutOfBoundsException e) {
					}
				}
			});

			holder.firstTopView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getWinnerApplication().getUserDataStore().getMyStockCodes();
					// The code and name are read before the lists change. The name is only moved
					// when it exists, since names can be shorter than codes.
					String firstCode = stockCodes.get(position);
					String firstName = position < stockNames.size() ? stockNames.get(position) : null;
					// Moves the stored entry first, then mirrors the move in the in-memory lists
					// so the display matches the store.
					getWinnerApplication().getUserDataStore().moveMyStockToTop(position);
					stockCodes.remove(firstCode);
					stockCodes.add(0, firstCode);
					if (firstName != null) {
						stockNames.remove(firstName);
						stockNames.add(0, firstName);
					}
					notifyDataSetChanged();
				}
			});

			// The row must be filled before the lookup below, because the delete-flag key is built
			// from the row's displayed text.
			bindView(holder, position);

			String showStr = holder.stockCodeView.getText().toString() + "  "
					+ holder.stockNameView.getText().toString();
			if (showDeleteFlags.get(showStr) != null
					&& showDeleteFlags.get(showStr)) {
				holder.deleteView.setVisibility(View.VISIBLE);
				holder.dragView.setVisibility(View.GONE);
			} else {
				holder.deleteView.setVisibility(View.GONE);
				holder.dragView.setVisibility(View.VISIBLE);
			}

			// Hides the row being dragged so the list shows a gap where it will drop.
			if (position == highlightPosition) {
				view.setVisibility(View.INVISIBLE);
			}

			return view;
		}

		public void setHighlightPosition(int to) {
			highlightPosition = to;
		}

	}

	private static class ViewHolder {

		TextView stockCodeView;
		TextView stockNameView;
		TextView deleteView;
		ImageView firstTopView;
		ImageView dragView;
		CheckBox checkBox;
	}

	/**
	 * Each list is bounds-checked on its own, so a row whose name has not arrived yet shows its
	 * code with the layout's default name text.
	 */
	private void bindView(ViewHolder holder, int position) {
		if (position < stockCodes.size()) {
			holder.stockCodeView.setText(stockCodes.get(position));
			holder.checkBox.setChecked(reportBottomNav(checkStates
					.get(stockCodes.get(position))));
		}
		if (position < stockNames.size()) {
			holder.stockNameView.setText(stockNames.get(position));
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return ("编辑自选");
	}

	/**
	 * Moves one stored entry from startPos to finalPos and shifts those between by one. For
	 * example, [a,b,c,d] with start 3 and final 1 gives [a,d,b,c], and start 0 with final 2 gives
	 * [b,c,a,d]. The positions refer to the displayed list, so they match stored indexes when
	 * every stored entry passed loadMyStock's filter.
	 */
	protected void reorderStocks(int startPos, int finalPos) {

		String oldStocks[] = getWinnerApplication().getUserDataStore()
				.getMyStockCodes();
		// Moving up: each slot from startPos down to finalPos+1 takes its upper neighbour, then
		// the saved entry fills finalPos.
		if (startPos > finalPos) {
			String code = oldStocks[startPos];
			for (int i = startPos; i > finalPos; i--) {
				oldStocks[i] = oldStocks[i - 1];
			}
			oldStocks[finalPos] = code;
		} else {
			// Moving down or in place: each slot from startPos to finalPos-1 takes its lower
			// neighbour. Equal positions leave the array unchanged.
			String code = oldStocks[startPos];
			for (int i = startPos; i < finalPos; i++) {
				oldStocks[i] = oldStocks[i + 1];
			}
			oldStocks[finalPos] = code;
		}

		// Joins the reordered array with commas and drops the final comma before saving it as the
		// new stored list.
		String codes = "";
		for (String code : oldStocks) {
			codes = codes + code + ",";
		}
		if (codes.endsWith(",")) {
			codes = codes.substring(0, codes.length() - 1);
		}

		getWinnerApplication().getUserDataStore().saveMyStockCodes(codes);
	}

	@Override
	public void onExitSoftBoard() {

		// Only refreshes codes and check states and re-sends the quote request. The current
		// adapter keeps its old lists until the handler builds a new one.
		loadMyStock();
	}

}
