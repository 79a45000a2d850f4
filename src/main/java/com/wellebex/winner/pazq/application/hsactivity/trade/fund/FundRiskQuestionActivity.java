/*
 * Runs a fund risk questionnaire. It requests the question list, groups the returned rows by
 * question number into a static map, builds one titled RadioGroup per question, and submits the
 * chosen options as one delimited string. Both requests reply to riskHandler, which fills the map
 * and redraws on the reply with function id 28308, stores the returned risk level in the current
 * session on 28307 or 7425, and dismisses the progress dialog on every message. Because the map is
 * static, a later instance of the activity skips the query and draws from the rows already loaded.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.sdk.common.packet.biz.trade.fund.FundRiskLevelPacket;
import com.wellebex.sdk.common.packet.biz.trade.fund.FundRiskQuery;
import com.wellebex.sdk.common.packet.biz.trade.fund.FundSetRiskPacket;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.model.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class FundRiskQuestionActivity extends TradeAbstractActivity {
	private LinearLayout container;
	private ArrayList<RadioGroup> optionGroups = new ArrayList<RadioGroup>();
	/**
	 * Keyed by question number as a string, each value holding that question's options in row
	 * order; being static, it outlives the activity and stays null until the first query reply is
	 * loaded.
	 */
	private static HashMap<String, ArrayList<RiskQuestionOption>> questionOptions;

	/**
	 * One row of the questionnaire reply; the question fields repeat on every option row of the
	 * same question.
	 */
	class RiskQuestionOption {
		String questionNo = "";// 问题序号
		String questionName = "";// 问题名称
		String optionCode = "";// 选项代码
		String optionName = "";// 选项名称
		String riskScore = "";// 风险分值
		String optionValue = "";// 选项参数
		String multiSelect = "";// 是否多选 1 多选 0 单选

	}

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fund_risk_question_activity);
		container = (LinearLayout) findViewById(R.id.fund_risk_question_linear);
		requestQuestions();
	}

	/**
	 * Replaces the whole map on each call, so a repeated reply never adds to older rows.
	 * setIndex(i) moves the query cursor, so every getter after it reads row i. Rows sharing a
	 * question number join one list, e.g. rows (1,A),(1,B),(2,A) give "1"→[A,B] and "2"→[A].
	 */
	private void loadQuestions(FundRiskQuery fundRiskQuery) {
		
		int num = fundRiskQuery.getRowCount();
		questionOptions = new HashMap<String, ArrayList<RiskQuestionOption>>();
		for (int i = 0; i < num; i++) {
			fundRiskQuery.setIndex(i);
			RiskQuestionOption info = new RiskQuestionOption();
			String QNo = fundRiskQuery.getQuestionNo();
			info.questionNo = fundRiskQuery.getQuestionNo();
			info.questionName = fundRiskQuery.getQuestionName();
			
			info.optionCode = fundRiskQuery.getOptionCode();
			info.optionName = fundRiskQuery.getOptionName();
			info.riskScore = fundRiskQuery.getRiskScore();
			info.optionValue = fundRiskQuery.getOptionValue();
			info.multiSelect = fundRiskQuery.getMultiSelect();

			if (questionOptions.containsKey(QNo)) {
				ArrayList<RiskQuestionOption> arrayList = questionOptions.get(QNo);
				arrayList.add(info);
				questionOptions.put(QNo, arrayList);
			} else {
				ArrayList<RiskQuestionOption> options = new ArrayList<RiskQuestionOption>();
				options.add(info);
				questionOptions.put(QNo, options);
			}
		}
	}

	private void requestQuestions() {
		// Null means no reply has been loaded yet; a loaded but empty map goes to showQuestions,
		// which then draws nothing.
		if (null == questionOptions) {
			TradeRequestSender.queryRiskQuestions("0", riskHandler);
		} else {
			showQuestions();
		}
	}

	private void showQuestions() {
		if (questionOptions == null || questionOptions.size() <= 0) {
			return;
		}
		// Both are cleared together so optionGroups stays in step with the views, since the submit
		// handler reads optionGroups in the order groups are added here.
		optionGroups.clear();
		container.removeAllViews();
		// Questions are looked up by the keys "1" up to the map size, so a question whose number
		// falls outside that range, or is not a plain integer string, is not drawn.
		for (int i = 0; i < questionOptions.size(); i++) {
			ArrayList<RiskQuestionOption> val = questionOptions.get((i + 1) + "");
			if (val == null || val.size() <= 0) {
				continue;
			}
			// The first option row supplies the title and the single- or multi-select flag for the
			// whole question.
			RiskQuestionOption info = val.get(0);
			TextView textView = new TextView(this);
			textView.setTextColor(Color.BLACK);
			textView.setText(info.questionNo + "." + info.questionName);
			container.addView(textView);
			RadioGroup radioGroup = new RadioGroup(this);
			if (info.multiSelect.equals("1")) {
				for (int j = 0; j < val.size(); j++) {
					info = val.get(j);
					CheckBox radioButton = new CheckBox(this);
					radioButton.setTextColor(Color.BLACK);
					radioButton.setText(info.optionCode + "." + info.optionName);
					// The child id is the option's index in val, which is how the submit handler
					// maps a checked view back to its row.
					radioButton.setId(j);
					radioGroup.addView(radioButton);
				}
			} else {
				for (int j = 0; j < val.size(); j++) {
					info = val.get(j);
					RadioButton radioButton = new RadioButton(this);
					radioButton.setTextColor(Color.BLACK);
					radioButton.setText(info.optionCode + "." + info.optionName);
					radioButton.setId(j);
					radioGroup.addView(radioButton);
				}
			}
			optionGroups.add(radioGroup);
			container.addView(radioGroup);
		}
		Button button = new Button(this);
		button.setText("确定");
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// danIndex advances only for questions that got a group, mirroring the skip in
				// showQuestions so each group lines up with its question.
				int danIndex = 0;
				StringBuffer resultBuffer = new StringBuffer();
				for (int i = 0; i < questionOptions.size(); i++) {
					ArrayList<RiskQuestionOption> val = questionOptions.get((i + 1) + "");
					if (val == null || val.size() <= 0) {
						continue;
					}
					RiskQuestionOption info = val.get(0);
					RadioGroup radioGroup = optionGroups.get(danIndex++);
					// For multi-select, every checked box adds a record; at least one must be
					// checked, or submission stops with a toast naming the question number.
					if (info.multiSelect.equals("1")) {
						int count = radioGroup.getChildCount();
						boolean hasPressed = false;
						for (int j = 0; j < count; j++) {
							CheckBox radioButton = (CheckBox) radioGroup.getChildAt(j);
							if (radioButton.isChecked()) {
								int id = radioButton.getId();
								if (id >= 0) {
									info = val.get(id);
									resultBuffer.append(info.questionNo).append(",");
									resultBuffer.append(info.questionName).append(",");
									resultBuffer.append(info.optionCode).append(",");
									resultBuffer.append(info.optionName).append(",");
									resultBuffer.append(info.riskScore).append(",");
									resultBuffer.append(info.optionValue).append(";");
								}
								hasPressed = true;
							}
						}
						if (!hasPressed) {
							Toast.makeText(FundRiskQuestionActivity.this, "第" + (i + 1) + "题没有选择", Toast.LENGTH_SHORT).show();
							return;
						}

					} else {
						// getCheckedRadioButtonId gives -1 when nothing is picked; otherwise it is
						// the index set above, e.g. id 2 selects val.get(2).
						int id = radioGroup.getCheckedRadioButtonId();
						if (id < 0) {
							Toast.makeText(FundRiskQuestionActivity.this, "第" + (i + 1) + "题没有选择", Toast.LENGTH_SHORT).show();
							return;
						}
						info = val.get(id);
						// Each chosen option adds
						// "questionNo,questionName,optionCode,optionName,riskScore,optionValue;",
						// e.g. "1,name,A,label,5,v;", and answers are joined in question order;
						// any early return above sends nothing.
						resultBuffer.append(info.questionNo).append(",");
						resultBuffer.append(info.questionName).append(",");
						resultBuffer.append(info.optionCode).append(",");
						resultBuffer.append(info.optionName).append(",");
						resultBuffer.append(info.riskScore).append(",");
						resultBuffer.append(info.optionValue).append(";");

					}
				}
				showProgressDialog();
				TradeRequestSender.submitRiskAnswers(resultBuffer.toString(), riskHandler);
			}
		});
		container.addView(button);
	}

	private Handler riskHandler = new HsMessageHandler() {
		@Override
		public void hsHandleMessage(android.os.Message msg) {
			NetworkEvent event = (NetworkEvent) msg.obj;
			// Runs before the id checks, so every reply, including ids not handled below, closes
			// the progress dialog.
			dismissProgressDialog();
			if (event.getFunctionId() == 28308) {
				FundRiskQuery fundRiskQuery = new FundRiskQuery(event.getMessageBody());
				// Parsing happens in the handler, while drawing is posted with runOnUiThread
				// because it creates and attaches views.
				loadQuestions(fundRiskQuery);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showQuestions();
					}
				});
			} else if (event.getFunctionId() == 28307) {
				FundSetRiskPacket fundSetRiskPacket = new FundSetRiskPacket(event.getMessageBody());

				String riskName = fundSetRiskPacket.getRiskLevelName();
				String riskLevel = fundSetRiskPacket.getRiskLevel();
				final String message = "您的风险等级为" + riskName;

				// The level and its name go under client_risklevel and client_risklevel_name, the
				// same keys the 7425 branch writes, before the result dialog is shown.
				Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
				session.setUserInfoString("client_risklevel", riskLevel);
				session.setUserInfoString("client_risklevel_name", riskName);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new AlertDialog.Builder(FundRiskQuestionActivity.this).setTitle("风险测评结果").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create().show();
					}
                    });
			} else if (event.getFunctionId() == 7425) {
                FundRiskLevelPacket fundRiskLevelPacket = new FundRiskLevelPacket(event.getMessageBody());
                Session session = PASApplication.getInstance2().getDataStore().getCurrentSession();
                session.setUserInfoString("client_risklevel", fundRiskLevelPacket.getInfoByParam("client_risklevel"));
                session.setUserInfoString("client_risklevel_name", fundRiskLevelPacket.getInfoByParam("client_risklevel_name"));
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(FundRiskQuestionActivity.this, "风险等级设置成功！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
		};

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}

		@Override
		protected void netWorkError(NetworkEvent event) {
			super.netWorkError(event);
		}
	};
}
