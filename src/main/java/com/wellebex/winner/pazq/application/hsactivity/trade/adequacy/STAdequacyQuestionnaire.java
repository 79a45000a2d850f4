/*
 * Runs the risk-adequacy questionnaire: it fetches the questions, builds radio and check-box views
 * for them, submits the single-choice answers, and then lets the user accept the computed risk
 * level or pick one by hand. Every network reply arrives in the one handler packetCallback, which
 * branches on function id. A submit reply leads to an end-date request, either directly or after a
 * level-set request, and the end-date reply may finish the screen. Parsed questions live in static
 * fields, so later instances render from that cache instead of querying again.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.adequacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.suitable.AdequacyLevelSetPacket;
import com.wellebex.sdk.comm.packet.biz.trade.suitable.AdequacyQuestionQuery;
import com.wellebex.sdk.comm.packet.biz.trade.suitable.AdequacySubmitPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.TradeActivityCallback;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.TradeAbstractActivity;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.model.AdequacyQuestion;
import com.wellebex.winner.pazq.request.RequestSender;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.util.HsMessageHandler;
import com.wellebex.winner.pazq.model.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class STAdequacyQuestionnaire extends TradeAbstractActivity implements
		TradeActivityCallback {

	private LinearLayout questionContainer;
	/**
	 * One RadioGroup per single-choice question, in display order; the submit button reads them
	 * back with a running index, so this order must match the walk over questionNos.
	 */
	private ArrayList<RadioGroup> radioGroups = new ArrayList<RadioGroup>();
	/**
	 * Check boxes of every multi-choice question, each tagged with its 0-based question position;
	 * their state is never submitted.
	 */
	private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	/**
	 * Distinct question numbers in the order they first appear in the reply; renderQuestions uses
	 * it to order the map entries, so it must hold exactly the map's keys.
	 */
	private static ArrayList<String> questionNos = new ArrayList<String>();
	/**
	 * Question number to its choice rows, one AdequacyQuestion per choice; being static it
	 * outlives the activity, and a non-null value skips the query.
	 */
	private static HashMap<String, ArrayList<AdequacyQuestion>> questionsByNo;
	/**
	 * Risk level codes sent and stored by the level picker, indexed by the chosen item: item 0
	 * sends "1", item 3 sends "5".
	 */
	private static String[] riskLevels = new String[] { "1", "2", "3", "5", "6" };
	/**
	 * Index into riskLevels chosen in the picker, -1 while none is chosen; the level-set reply
	 * reads it to store the level.
	 */
	private int selectedLevel = -1;

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.adequacy_question_activity);
		questionContainer = (LinearLayout) findViewById(R.id.ade_question_lin);
		// A null map means no questionnaire has been parsed yet in this process.
		if (questionsByNo == null) {
			loadQuestionnaire();
		} else {
			renderQuestions();
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return getResources().getString(R.string.adequacy_question);
	}

	private HsMessageHandler packetCallback = new HsMessageHandler() {

		@Override
		public void hsHandleMessage(Message msg) {
			// The progress dialog is dismissed for every reply, whichever request it answers.
			dismissProgressDialog();
			NetworkEvent evt = (NetworkEvent) msg.obj;
			// Body and function id are read here so the runnable only captures final locals.
			final byte[] data = evt.getMessageBody();
			final int funcId = evt.getFunctionId();
			// Views, dialogs and session updates below run on the UI thread.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Reply to the question query sent by loadQuestionnaire; its rows are parsed
					// into the static cache and rendered.
					if (funcId == 28339) {
						AdequacyQuestionQuery suitableQuesQuery = new AdequacyQuestionQuery(
								data);
						if (suitableQuesQuery != null
								&& suitableQuesQuery.getAnsDataObj() != null) {
							// 适当性问卷查询结果
							buildQuestions(suitableQuesQuery);
						}
					} else if (funcId == 28340) {
						AdequacySubmitPacket suitableSubmitPacket = new AdequacySubmitPacket(
								data);
						if (suitableSubmitPacket != null
								&& suitableSubmitPacket.getAnsDataObj() != null) {
							PASApplication.getInstance2().getDataStore()
									.getCurrentSession()
									.setUserInfoString("valid_flag", null);
							// 适当性问卷提交结果
							String total = suitableSubmitPacket.getTotal();
							String advice = suitableSubmitPacket.getAdvice();
							String riskLevel = suitableSubmitPacket
									.getRiskLevel();
							// Prompt built from the server's advice, total score and level name;
							// the level is stored in the session before the user answers.
							String message = advice + "\n您的得分为" + total
									+ "分，风险等级为"
									+ StringUtils.getRiskLevelName(riskLevel)
									+ "。您是否认可？（点否直接跳转到设置界面）";
							Session session = PASApplication.getInstance2()
									.getDataStore().getCurrentSession();
							session.setCorpRiskLevel(riskLevel);
							session.setCorpRiskLevelName(StringUtils
									.getRiskLevelName(riskLevel));
							new AlertDialog.Builder(STAdequacyQuestionnaire.this)
									.setTitle("风险测评结果").setMessage(message)
									.setPositiveButton("是",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Accepting requests the data handled in the 7424
													// branch, which stores the end date.
													BizPacket aTable = new BizPacket(
															103, 7424);
													RequestSender.send(aTable,
															packetCallback);

												}
											})
									.setNegativeButton("否",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Declining opens the manual level picker, whose
													// confirm button sends a level-set request.
													showRiskLevelDialog();
												}
											}).create().show();
							// Runs as soon as the dialog is shown, not after a button is pressed,
							// since show() does not block.
							PASApplication.getInstance2().getDataStore()
									.getCurrentSession().getUserInfo()
									.put("corp_valid_flag", "0");
						}
					} else if (funcId == 240) {
						// Reply to the level-set request sent from showRiskLevelDialog.
						AdequacyLevelSetPacket suitableLevelSetPacket = new AdequacyLevelSetPacket(
								data);
						if (suitableLevelSetPacket != null
								&& suitableLevelSetPacket.getAnsDataObj() != null) {
							Session session = PASApplication.getInstance2()
									.getDataStore().getCurrentSession();
							// selectedLevel still holds the picker's choice, which was at least 0
							// when the request was sent.
							session.setCorpRiskLevel(riskLevels[selectedLevel]);
							session.setCorpRiskLevelName(StringUtils
									.getRiskLevelName(riskLevels[selectedLevel]));
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(STAdequacyQuestionnaire.this,
									"风险等级设置成功！", 0).show();
							// The same request as on acceptance, so both paths end in the branch
							// below.
							BizPacket aTable = new BizPacket(103, 7424);
							RequestSender.send(aTable, packetCallback);
						}
					} else if (funcId == 7424) {
						BizPacket packet = new BizPacket(data);
						String valid_date = packet.getInfoByParam("valid_date");
						// A missing or blank valid_date keeps the previous end date.
						if (valid_date != null
								&& valid_date.trim().length() > 0) {
							Session session = PASApplication.getInstance2()
									.getDataStore().getCurrentSession();
							session.setCorpEndDate(valid_date);
						}
						Intent intent = getIntent();
						// Only a caller that set etc_contract to 1 gets RESULT_OK with its own
						// intent back and the screen closed; otherwise the screen stays open.
						int etc_contract = intent.getIntExtra("etc_contract",
								-1);
						if (etc_contract == 1) {
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				}
			});
		}

		@Override
		public void errorResult() {
			dismissProgressDialog();
		}
	};

	private void loadQuestionnaire() {
		showProgressDialog();
		// The order list is dropped before the query; buildQuestions recreates it from the reply.
		questionNos = null;
		AdequacyQuestionQuery suitableQuesQuery = new AdequacyQuestionQuery();
		suitableQuesQuery.setQueryType("0");
		RequestSender.send(suitableQuesQuery, packetCallback);
	}

	/**
	 * 显示风险等级选择框
	 */
	private void showRiskLevelDialog() {
		// Reset so that confirming without tapping an item is caught below.
		selectedLevel = -1;
		new AlertDialog.Builder(this)
				.setTitle("风险等级设置")
				.setSingleChoiceItems(new String[] { "保守型", "稳健型", "积极型",
						"进取型", "激进型" }, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedLevel = which;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A level-set request goes out only after an item has been tapped;
						// otherwise a toast reports that no level was chosen.
						if (selectedLevel >= 0) {
							showProgressDialog();
							AdequacyLevelSetPacket is = new AdequacyLevelSetPacket();
							is.setRiskLevel(riskLevels[selectedLevel]);
							RequestSender.send(is, packetCallback);
						} else {
							Toast.makeText(STAdequacyQuestionnaire.this,
									"未选择等级", 0).show();
						}
					}
				}).create().show();
	}

	/**
	 * Groups the reply rows, one per answer choice, by question number and then renders them. For
	 * rows (1,a), (1,b), (2,a), questionNos becomes ["1","2"] and the map holds 1→[a,b] and 2→[a].
	 * An empty or missing result shows a toast and leaves the caches as they were.
	 */
	private void buildQuestions(AdequacyQuestionQuery suitableQuesQuery) {
		if (suitableQuesQuery != null
				&& suitableQuesQuery.getAnsDataObj() != null
				&& suitableQuesQuery.getRowCount() > 0) {
			questionNos = new ArrayList<String>();
			questionsByNo = new HashMap<String, ArrayList<AdequacyQuestion>>();
			int num = suitableQuesQuery.getRowCount();
			for (int i = 0; i < num; i++) {
				// The getters below read the row selected by setIndex.
				suitableQuesQuery.setIndex(i);
				String quesNo = suitableQuesQuery.getQuesNo();
				String quesTitle = suitableQuesQuery.getQuesTitle();
				String quesKind = suitableQuesQuery.getQuesKind();
				String quesChoiceNo = suitableQuesQuery.getChoiceNo();
				String quesScore = suitableQuesQuery.getScore();
				String quesChoiceText = suitableQuesQuery.getChoiceText();

				AdequacyQuestion adequacyQuestion = new AdequacyQuestion();
				adequacyQuestion.setChoiceNo(quesChoiceNo);
				adequacyQuestion.setQuesNo(quesNo);
				adequacyQuestion.setTitle(quesTitle);
				adequacyQuestion.setKind(quesKind);
				adequacyQuestion.setChoiceText(quesChoiceText);
				adequacyQuestion.setScore(quesScore);
				// A question number is listed once, at its first row, which fixes the display
				// order.
				if (!questionNos.contains(quesNo)) {
					questionNos.add(quesNo);
				}
				if (questionsByNo.containsKey(quesNo)) {
					ArrayList<AdequacyQuestion> arrayList = questionsByNo
							.get(quesNo);
					arrayList.add(adequacyQuestion);
					questionsByNo.put(quesNo, arrayList);
				} else {
					ArrayList<AdequacyQuestion> arrayList = new ArrayList<AdequacyQuestion>();
					arrayList.add(adequacyQuestion);
					questionsByNo.put(quesNo, arrayList);
				}
			}
			renderQuestions();
		} else {
			Toast.makeText(this, "问卷信息不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Rebuilds every question view from the cache; the lists and the container are cleared first
	 * so a second call does not duplicate them.
	 */
	private void renderQuestions() {
		if (questionsByNo != null && questionsByNo.size() > 0) {
			radioGroups.clear();
			checkBoxes.clear();
			questionContainer.removeAllViews();
			for (int i = 0; i < questionsByNo.size(); i++) {
				// Position i maps to a question through questionNos, so questions show in reply
				// order with 1-based numbers.
				ArrayList<AdequacyQuestion> val = questionsByNo
						.get(questionNos.get(i));
				if (val != null && val.size() > 0) {
					// Title and kind come from the first choice row; the other rows supply only
					// choice text.
					AdequacyQuestion adequacyQuestion = val.get(0);
					String kind = adequacyQuestion.getKind();
					TextView tv = new TextView(this);
					tv.setTextColor(Color.BLACK);
					tv.setText(String.valueOf(i + 1) + "."
							+ adequacyQuestion.getTitle());
					questionContainer.addView(tv);
					// Kind "0" is shown as single choice and kind "1" as check boxes; any other
					// kind shows only the title.
					if (kind.equals("0")) {
						RadioGroup radioGroup = new RadioGroup(this);
						for (int j = 0; j < val.size(); j++) {
							AdequacyQuestion question = val.get(j);
							RadioButton rBtn = new RadioButton(this);
							rBtn.setTextColor(Color.BLACK);
							rBtn.setText(question.getChoiceText());
							// The button id is the choice's index in val, so the checked id later
							// indexes val directly.
							rBtn.setId(j);
							radioGroup.addView(rBtn);
						}
						radioGroups.add(radioGroup);
						questionContainer.addView(radioGroup);
					} else if (kind.equals("1")) {
						for (int j = 0; j < val.size(); j++) {
							AdequacyQuestion question = val.get(j);
							CheckBox cBox = new CheckBox(this);
							cBox.setText(question.getChoiceText());
							cBox.setTextColor(Color.BLACK);
							cBox.setTag(i);
							checkBoxes.add(cBox);
							questionContainer.addView(cBox);
						}
					}
				}
			}
			// The confirm button is appended after all the questions.
			Button btn = new Button(this);
			btn.setText("确定");
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// danIndex counts the single-choice questions seen so far, picking the
					// matching RadioGroup.
					int danIndex = 0;
					String result = null;
					for (int i = 0; i < questionsByNo.size(); i++) {
						ArrayList<AdequacyQuestion> val = questionsByNo
								.get(questionNos.get(i));
						if (val != null && val.size() > 0) {
							AdequacyQuestion adequacyQuestion = val.get(0);
							String kind = adequacyQuestion.getKind();
							if (kind.equals("0")) {
								RadioGroup radioGroup = radioGroups
										.get(danIndex++);
								int id = radioGroup.getCheckedRadioButtonId();
								// getCheckedRadioButtonId is -1 when nothing is checked; the first
								// unanswered question stops the submit and names its 1-based
								// number.
								if (id < 0) {
									Toast.makeText(
											STAdequacyQuestionnaire.this,
											"第" + (i + 1) + "题没有选择",
											Toast.LENGTH_SHORT).show();
									return;
								}
								AdequacyQuestion question = val.get(id);
								// Answers are joined as quesNo,choiceNo,score with ";" between
								// questions: question 1 with choice 2 scoring 4, then question 2
								// with choice 1 scoring 3, gives "1,2,4;2,1,3".
								if (result != null) {
									result += ";";
								} else {
									result = "";
								}
								result += question.getQuesNo() + ","
										+ question.getChoiceNo() + ","
										+ question.getScore();
							} else if (kind.equals("1")) {
								// 多选题答案不提交
							}
						}
					}
					// With no single-choice questions, result stays null and nothing is sent.
					if (result != null) {
						showProgressDialog();
						AdequacySubmitPacket tradeSuitableSubmitPacket = new AdequacySubmitPacket();
						tradeSuitableSubmitPacket.setResult(result);
						RequestSender.send(tradeSuitableSubmitPacket, packetCallback);
					}
				}
			});
			questionContainer.addView(btn);
		}
	}
}
