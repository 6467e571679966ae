/*
 * Shows the user's mood notes in a pull-to-refresh list and lets the user edit, delete or share a
 * tapped note. Tapping a row builds fresh edit and delete dialogs and a share action for that row,
 * and stores the row's id, text and emotion code in fields shared with the rest of the class.
 * Edits and deletions change the local list at once, then run modifyRunnable or deleteRunnable on
 * a new thread, which report back through handler. onRefresh and onLoad store each fetch in
 * listPh, and onRefreshView and onLoadView then copy it into the adapter's list.
 */
package com.peldalio.chocolate.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.PuzzleHistoryAdapter;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.OnTopLeftBtnListener;
import com.peldalio.chocolate.entity.PuzzleHistoryEntity;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Title: PuzzleHistoryActivity.java
 * </p>
 * <p>
 * Description:心情列表界面
 * </p>
 * 
 */
public class PuzzleHistoryActivity extends BaseActivity implements OnTopLeftBtnListener, PullToRefreshBase.OnRefreshListener {

	private PullToRefreshListView pullListView;

	/**
	 * Backing list given to the adapter. Edits, deletes and fetches change this same object in
	 * place and then notify the adapter, so it must never be replaced.
	 */
	private List<PuzzleHistoryEntity> list = new ArrayList<PuzzleHistoryEntity>();

	/**
	 * Message.what codes that modifyRunnable and deleteRunnable send to handler.
	 */
	public static final int MODIFY_FINISH = 1;

	public static final int DELETE_FINISH = 2;

	public static final int NETWORK_ERROR = 9;

	public static final int ERROR = 10;

	/**
	 * Result of the last fetch by onRefresh or onLoad, read afterwards by onRefreshView or
	 * onLoadView; null means the service call returned nothing.
	 */
	private List<PuzzleHistoryEntity> listPh;

	private PuzzleHistoryAdapter adapter;

	private ListView listView;

	private Context context;

	/**
	 * Entity of the row tapped last; the share action reads it when clicked, so it sees the latest
	 * tap.
	 */
	private PuzzleHistoryEntity phe;

	private LinearLayout happyLL, calmLL, fearLL, sadLL, angryLL, boringLL, anxiousLL;

	private LinearLayout moodLL1, moodLL2;

	private ImageButton happyIB, calmIB, fearIB, sadIB, angryIB, boringIB, anxiousIB;

	private LinearLayout noPuzlleHistoryLL;

	private ImageView puzzleImage;

	private TextView puzzleText, puzzleMoodText;

	/**
	 * Shared with the background runnables, which read these fields when they run rather than when
	 * they are started.
	 */
	private String content, emotion, id;

	private String selectEmotion;

	private LinearLayout puzzleImageLL;

	/**
	 * Measured width of happyLL and the step each mood row slides by; it stays 0 until the first
	 * edit dialog has been laid out.
	 */
	private int puzzleWidth;

	/**
	 * Duration in milliseconds of every slide animation, and the delay before timerHandler swaps
	 * the picker rows.
	 */
	private long time = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base layout, title and back button are set up before init looks up views inside the
		// content.
		super.onCreate(savedInstanceState);
		setContentXml(R.layout.activity_puzzle_history);
		context = this;
		setTopLeftImage(R.drawable.info_back_img);
		setTopCenterTitle(getResources().getString(R.string.puzzle_history));
		setLeftBtnListener(this);
		init();
	}

	// 找到所有View控件
	private void init() {
		pullListView = (PullToRefreshListView) this.findViewById(R.id.puzzleHistoryListView);
		noPuzlleHistoryLL = (LinearLayout) this.findViewById(R.id.no_puzzle_history_ll);
		pullListView.setOnRefreshListener(this);
		listView = pullListView.getRefreshableView();
		listPh = new ArrayList<PuzzleHistoryEntity>();
		// The adapter wraps list, not listPh, so fetched entries reach the screen only when copied
		// into list.
		adapter = new PuzzleHistoryAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long rowId) {
				phe = (PuzzleHistoryEntity) parent.getItemAtPosition(position);
				// 点击效果
				adapter.setSelectItem(position - 1);
				adapter.notifyDataSetChanged();

				// The modify, delete and share buttons are found inside the tapped row's view, and
				// their listeners and dialogs are rebuilt on every tap.
				LinearLayout modifyLL = (LinearLayout) view.findViewById(R.id.modify_ll);
				LinearLayout deleteLL = (LinearLayout) view.findViewById(R.id.delete_ll);
				LinearLayout shareLL = (LinearLayout) view.findViewById(R.id.share_ll);

				// 修改提示对话框
				final Dialog modifyDialog = new Dialog(context, R.style.puzzleDialog);
				View modifyView = LayoutInflater.from(context).inflate(R.layout.puzzle_modify, null);
				final EditText editText = (EditText) modifyView.findViewById(R.id.puzzle_edit);
				// These widget fields are reassigned from each new dialog view, so clickListen,
				// startPuzzleMoodAnimation and timerHandler work on the dialog built by the latest
				// tap.
				happyIB = (ImageButton) modifyView.findViewById(R.id.happyIB);
				calmIB = (ImageButton) modifyView.findViewById(R.id.calmIB);
				fearIB = (ImageButton) modifyView.findViewById(R.id.fearIB);
				sadIB = (ImageButton) modifyView.findViewById(R.id.sadIB);
				angryIB = (ImageButton) modifyView.findViewById(R.id.angryIB);
				boringIB = (ImageButton) modifyView.findViewById(R.id.boringIB);
				anxiousIB = (ImageButton) modifyView.findViewById(R.id.anxiousIB);
				happyLL = (LinearLayout) modifyView.findViewById(R.id.happyLL);
				calmLL = (LinearLayout) modifyView.findViewById(R.id.calmLL);
				fearLL = (LinearLayout) modifyView.findViewById(R.id.fearLL);
				sadLL = (LinearLayout) modifyView.findViewById(R.id.sadLL);
				angryLL = (LinearLayout) modifyView.findViewById(R.id.angryLL);
				boringLL = (LinearLayout) modifyView.findViewById(R.id.boringLL);
				anxiousLL = (LinearLayout) modifyView.findViewById(R.id.anxiousLL);
				moodLL1 = (LinearLayout) modifyView.findViewById(R.id.moodLL1);
				moodLL2 = (LinearLayout) modifyView.findViewById(R.id.moodLL2);
				textCount = (TextView) modifyView.findViewById(R.id.textCount);
				puzzleImage = (ImageView) modifyView.findViewById(R.id.puzzleImage);
				puzzleImageLL = (LinearLayout) modifyView.findViewById(R.id.puzzleImageLL);
				puzzleText = (TextView) modifyView.findViewById(R.id.puzzleText);
				puzzleMoodText = (TextView) modifyView.findViewById(R.id.puzzleMoodText);
				Button modifyFinishButton = (Button) modifyView.findViewById(R.id.modifyFinishButton);

				// emotion starts as the row's stored code; clickListen overwrites it as the user
				// picks, and the finish button sends whatever it holds.
				emotion = phe.getPuzzleImage();
				textCount.setText(maxLength + "");
				TextWatcher cWatcher = new TextWatcher() {
					private CharSequence temp;

					private int selectionStart;

					private int selectionEnd;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Keeps the latest text so afterTextChanged can measure its length.
						temp = s;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// For example, 51 characters gives size -1, so the character just before
						// the cursor is removed and the counter shows 0 in red.
						size = maxLength - temp.length();
						// Between 0 and 50 characters the counter shows how many are left, in
						// grey.
						if (size >= 0) {
							textCount.setText(size + "");
							textCount.setTextColor(Color.parseColor("#908e8e"));
						} else {
							// 获取EditText当前光标的位置
							selectionStart = editText.getSelectionStart();
							selectionEnd = editText.getSelectionEnd();
							s.delete(selectionStart - 1, selectionEnd);
							// Both the delete and setText call this watcher again with 50
							// characters, which paints a grey counter; the red 0 below is set
							// after those calls return, so it is what stays shown.
							editText.setText(s);
							editText.setSelection(selectionStart - 1);
							textCount.setText("0");
							textCount.setTextColor(Color.RED);
						}

					}
				};
				editText.addTextChangedListener(cWatcher);
				// id is fixed per tap and read later by the finish and delete handlers and by both
				// runnables.
				id = phe.getId();
				modifyFinishButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						content = editText.getText().toString();
						selectEmotion = emotion;
						// The emotion is checked before the note, so a missing mood is reported
						// even when the note is also empty.
						if (!Utils.isNotNull(selectEmotion)) {
							Constant.getToast(context, context.getResources().getString(R.string.puzzleEmotionError));
						} else {
							if (Utils.isNotNull(content)) {
								modifyDialog.dismiss();
								// Every row in list with the tapped id is updated in place before
								// the server request starts, so the screen shows the edit at once.
								for (PuzzleHistoryEntity entry : list) {
									if (id.equals(entry.getId())) {
										entry.setPuzzleContent(content);
										entry.setPuzzleImage(emotion);
									}
								}
								Constant.getToast(context, context.getResources().getString(R.string.modifyFinish));
								adapter.setSelectItem(-1);
								adapter.notifyDataSetChanged();// 刷新列表
								// 提交修改后的心情数据
								new Thread(modifyRunnable).start();
							} else {
								Constant.getToast(context, context.getResources().getString(R.string.puzzleNoteError));
							}
						}
					}
				});
				// Shows the row's current mood in the collapsed picker; any code other than H, P,
				// F, S, A or B, including the X set by the anxious button, falls to the anxious
				// image.
				if ("H".equals(emotion)) {
					puzzleImage.setBackgroundResource(R.drawable.happy2);
					puzzleText.setText(R.string.happy1);
				} else if ("P".equals(emotion)) {
					puzzleImage.setBackgroundResource(R.drawable.calm2);
					puzzleText.setText(R.string.calm);
				} else if ("F".equals(emotion)) {
					puzzleImage.setBackgroundResource(R.drawable.fear2);
					puzzleText.setText(R.string.fear);
				} else if ("S".equals(emotion)) {
					puzzleImage.setBackgroundResource(R.drawable.sad2);
					puzzleText.setText(R.string.sad);
				} else if ("A".equals(emotion)) {
					puzzleImage.setBackgroundResource(R.drawable.angry2);
					puzzleText.setText(R.string.angry);
				} else if ("B".equals(emotion)) {
					puzzleImage.setBackgroundResource(R.drawable.boring2);
					puzzleText.setText(R.string.boring);
				} else {
					puzzleImage.setBackgroundResource(R.drawable.anxious2);
					puzzleText.setText(R.string.anxious);
				}

				// The stored date string is parsed and reformatted as year-month-day, then city
				// and weather follow it in the dialog's header line.
				String date = Utils.parseString(Utils.stringToDate(phe.getDate()), "yyyy-MM-dd");
				String city = phe.getCity();
				String weather = phe.getWeather();
				puzzleMoodText.setText(date + "  " + city + "   " + weather);

				// happyLL has no width until the dialog is laid out, so the listener records it on
				// the first layout pass and removes itself so later passes do nothing.
				ViewTreeObserver vto = happyLL.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						happyLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						puzzleWidth = happyLL.getMeasuredWidth();
					}
				});
				// All seven mood buttons and the collapsed image share one listener, which tells
				// them apart by view id.
				happyIB.setOnClickListener(clickListen);
				calmIB.setOnClickListener(clickListen);
				fearIB.setOnClickListener(clickListen);
				sadIB.setOnClickListener(clickListen);
				angryIB.setOnClickListener(clickListen);
				boringIB.setOnClickListener(clickListen);
				anxiousIB.setOnClickListener(clickListen);
				puzzleImageLL.setOnClickListener(clickListen);
				// Runs after the watcher is attached, so loading a 30-character note sets the
				// counter to 20.
				editText.setText(phe.getPuzzleContent());
				modifyDialog.setContentView(modifyView);
				modifyDialog.setCanceledOnTouchOutside(false);
				// The edit dialog takes the first value from Utils.getWidthAndHeight as its width;
				// the delete dialog below takes 80 percent of it.
				WindowManager.LayoutParams modifyLp = modifyDialog.getWindow().getAttributes();
				modifyLp.width = Utils.getWidthAndHeight(context).get(0);
				modifyDialog.getWindow().setAttributes(modifyLp);
				modifyLL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						modifyDialog.show();
					}
				});

				// 删除提示对话框
				final Dialog deleteDialog = new Dialog(context, R.style.puzzleDialog);
				View deleteView = LayoutInflater.from(context).inflate(R.layout.delete_dialog, null);
				deleteDialog.setContentView(deleteView);
				deleteDialog.setCanceledOnTouchOutside(false);
				TextView tv = (TextView) deleteView.findViewById(R.id.text);// 标题
				Button cancle = (Button) deleteView.findViewById(R.id.cancle);// 取消
				Button ok = (Button) deleteView.findViewById(R.id.ok);// 确定
				tv.setText(R.string.deleteText);
				cancle.setText(R.string.deleteButtonCancle);
				ok.setText(R.string.deleteButtonOk);
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
					}
				});
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.dismiss();
						// The loop keeps the last row whose id matches; if none matches, pe stays
						// null and list.remove(null) removes nothing.
						PuzzleHistoryEntity pe = null;
						for (PuzzleHistoryEntity entry : list) {
							if (id.equals(entry.getId())) {
								pe = entry;
							}
						}
						list.remove(pe);
						Constant.getToast(context, context.getResources().getString(R.string.deleteFinish));
						// The highlight is cleared and the list redrawn before deleteRunnable
						// starts, so the row disappears without waiting for the server.
						adapter.setSelectItem(-1);
						adapter.notifyDataSetChanged();// 刷新列表
						// 删除服务器上的心情数据
						new Thread(deleteRunnable).start();
					}
				});

				WindowManager.LayoutParams deleteLp = deleteDialog.getWindow().getAttributes();
				deleteLp.width = (int) (Utils.getWidthAndHeight(context).get(0) * 0.8);
				deleteDialog.getWindow().setAttributes(deleteLp);
				deleteLL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteDialog.show();
					}
				});
				shareLL.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Shares the note text, or when the note is empty a fixed word chosen by
						// the emotion code, with the same fallback to the anxious word as the
						// picker.
						String content = phe.getPuzzleContent();
						if (!Utils.isNotNull(content)) {
							String emotion = phe.getPuzzleImage();
							if ("H".equals(emotion)) {
								content = "高兴";
							} else if ("P".equals(emotion)) {
								content = "平静";
							} else if ("F".equals(emotion)) {
								content = "害怕";
							} else if ("S".equals(emotion)) {
								content = "伤心";
							} else if ("A".equals(emotion)) {
								content = "生气";
							} else if ("B".equals(emotion)) {
								content = "无聊";
							} else {
								content = "焦虑";
							}
						}
						Dialog dialog = Utils.createShareDialog(context, "www.mood-app.example",
								"我在用【巧克力减压】记录心情，我今天的心情是“" + content + "”。你也来试试吧。" + "www.mood-app.example", "", "");
						dialog.show();
					}
				});
			}

		});
		// 网络连通
		if (Utils.checkNetworkConnection(context)) {
			// With a connection and no rows yet, the list is put into its refreshing state for the
			// first load; offline, only a toast is shown and nothing is fetched.
			if (list.size() == 0) {
				pullListView.setRefreshing(false);
			}
		} else {
			Toast.makeText(context, getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Remaining-characters view of the current edit dialog, reassigned on each tap.
	 */
	private TextView textCount;

	/**
	 * Note length limit in characters, used by the watcher and as the counter's starting value.
	 */
	private int maxLength = 50;

	/**
	 * Characters left after the last change; it is negative only while the watcher trims input.
	 */
	private int size;

	View.OnClickListener clickListen = new View.OnClickListener() {

		// Kept as fields of the listener but rebuilt on every tap of puzzleImageLL.
		TranslateAnimation calmAnimation = null, fearAnimation = null, sadAnimation = null, angryAnimation = null, boringAnimation = null, anxiousAnimation = null;

		@Override
		public void onClick(View v) {
			// Each mood button stores its code in emotion and collapses the picker onto that mood;
			// tapping the collapsed image clears the code and opens the rows again.
			switch (v.getId()) {
				case R.id.happyIB:
					emotion = "H";
					startPuzzleMoodAnimation(R.drawable.happy2, R.string.happy1);
					break;
				case R.id.calmIB:
					emotion = "P";
					startPuzzleMoodAnimation(R.drawable.calm2, R.string.calm);
					break;
				case R.id.fearIB:
					emotion = "F";
					startPuzzleMoodAnimation(R.drawable.fear2, R.string.fear);
					break;
				case R.id.sadIB:
					emotion = "S";
					startPuzzleMoodAnimation(R.drawable.sad2, R.string.sad);
					break;
				case R.id.angryIB:
					emotion = "A";
					startPuzzleMoodAnimation(R.drawable.angry2, R.string.angry);
					break;
				case R.id.boringIB:
					emotion = "B";
					startPuzzleMoodAnimation(R.drawable.boring2, R.string.boring);
					break;
				case R.id.anxiousIB:
					emotion = "X";
					startPuzzleMoodAnimation(R.drawable.anxious2, R.string.anxious);
					break;
				case R.id.puzzleImageLL:
					emotion = "";
					// Each row starts where the collapse moved it, its index times puzzleWidth to
					// the left, and slides back to 0; with puzzleWidth 120 the anxious row starts
					// at -720.
					calmAnimation = new TranslateAnimation(-puzzleWidth, 0, 0, 0);
					fearAnimation = new TranslateAnimation(-puzzleWidth * 2, 0, 0, 0);
					sadAnimation = new TranslateAnimation(-puzzleWidth * 3, 0, 0, 0);
					angryAnimation = new TranslateAnimation(-puzzleWidth * 4, 0, 0, 0);
					boringAnimation = new TranslateAnimation(-puzzleWidth * 5, 0, 0, 0);
					anxiousAnimation = new TranslateAnimation(-puzzleWidth * 6, 0, 0, 0);

					// The row container moodLL1 is made visible and moodLL2 hidden before the rows
					// slide out.
					moodLL1.setVisibility(View.VISIBLE);
					moodLL2.setVisibility(View.GONE);

					// setFillAfter holds each row at its end offset, which here is its normal
					// place.
					calmAnimation.setFillAfter(true);
					calmAnimation.setDuration(time);

					fearAnimation.setFillAfter(true);
					fearAnimation.setDuration(time);

					sadAnimation.setFillAfter(true);
					sadAnimation.setDuration(time);

					angryAnimation.setFillAfter(true);
					angryAnimation.setDuration(time);

					boringAnimation.setFillAfter(true);
					boringAnimation.setDuration(time);

					anxiousAnimation.setFillAfter(true);
					anxiousAnimation.setDuration(time);

					calmLL.startAnimation(calmAnimation);
					fearLL.startAnimation(fearAnimation);
					sadLL.startAnimation(sadAnimation);
					angryLL.startAnimation(angryAnimation);
					boringLL.startAnimation(boringAnimation);
					anxiousLL.startAnimation(anxiousAnimation);
					break;
			}
		}
	};

	/**
	 * Slides the six rows after happyLL to the left onto happyLL's spot, each by its index times
	 * puzzleWidth, so calm moves one width and anxious six. These animations have no fill-after,
	 * so the rows return to their layout positions when done; the chosen image and label are set
	 * at once, and after time milliseconds timerHandler hides moodLL1 and shows moodLL2.
	 */
	private void startPuzzleMoodAnimation(int puzzleImageId, int puzzleStringId) {
		TranslateAnimation calmAnimation = new TranslateAnimation(0, -puzzleWidth, 0, 0);
		TranslateAnimation fearAnimation = new TranslateAnimation(0, -puzzleWidth * 2, 0, 0);
		TranslateAnimation sadAnimation = new TranslateAnimation(0, -puzzleWidth * 3, 0, 0);
		TranslateAnimation angryAnimation = new TranslateAnimation(0, -puzzleWidth * 4, 0, 0);
		TranslateAnimation boringAnimation = new TranslateAnimation(0, -puzzleWidth * 5, 0, 0);
		TranslateAnimation anxiousAnimation = new TranslateAnimation(0, -puzzleWidth * 6, 0, 0);
		calmAnimation.setDuration(time);

		fearAnimation.setDuration(time);

		sadAnimation.setDuration(time);

		angryAnimation.setDuration(time);

		boringAnimation.setDuration(time);

		anxiousAnimation.setDuration(time);

		calmLL.startAnimation(calmAnimation);
		fearLL.startAnimation(fearAnimation);
		sadLL.startAnimation(sadAnimation);
		angryLL.startAnimation(angryAnimation);
		boringLL.startAnimation(boringAnimation);
		anxiousLL.startAnimation(anxiousAnimation);

		// 设置移动之后的图片和文字
		puzzleImage.setBackgroundResource(puzzleImageId);
		puzzleText.setText(puzzleStringId);

		// 定时任务 time毫秒之后图片和表情显示; the timer's thread ends after its one run.
		final Timer moodTimer = new Timer();
		// The task runs on the Timer's own thread, so it only posts an empty message; timerHandler
		// changes the views on the activity's thread.
		TimerTask moodTask = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				timerHandler.sendMessage(message);
				moodTimer.cancel();
			}
		};

		moodTimer.schedule(moodTask, time);
	}

	/**
	 * Created during field initialisation on the activity's thread, so the row swap runs there.
	 */
	Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			moodLL1.setVisibility(View.GONE);
			moodLL2.setVisibility(View.VISIBLE);
			super.handleMessage(message);
		}
	};

	/**
	 * The finish cases only unbox the result. A failed modify or delete is reported as the screen
	 * reports other failures.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MODIFY_FINISH:
					boolean modifyFlag = (Boolean) msg.obj;
					break;
				case DELETE_FINISH:
					boolean deleteFlag = (Boolean) msg.obj;
					break;
				// These two codes only show a toast; the local list keeps the edit or deletion
				// already applied.
				case NETWORK_ERROR:
					Toast.makeText(context, getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
					break;
				case ERROR:
					Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};

	/**
	 * Runs on its own thread with the shared emotion, content and id fields as they are when it
	 * runs; it posts MODIFY_FINISH with true on success, ERROR on a false result and NETWORK_ERROR
	 * when offline.
	 */
	Runnable modifyRunnable = new Runnable() {

		@Override
		public void run() {
			if (Utils.checkNetworkConnection(context)) {
				boolean modified = CustomApp.app.jv_web.modifyPuzzleNote(emotion, content, id);
				if (modified) {
					Message msg = new Message();
					msg.what = MODIFY_FINISH;
					msg.obj = modified;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			} else {
				handler.sendEmptyMessage(NETWORK_ERROR);
			}
		}
	};

	/**
	 * Same flow as modifyRunnable for the shared id: DELETE_FINISH with true on success, ERROR on
	 * a false result, NETWORK_ERROR when offline.
	 */
	Runnable deleteRunnable = new Runnable() {

		@Override
		public void run() {
			if (Utils.checkNetworkConnection(context)) {
				boolean deleted = CustomApp.app.jv_web.deletePuzzleNote(id);
				if (deleted) {
					Message msg = new Message();
					msg.what = DELETE_FINISH;
					msg.obj = deleted;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			} else {
				handler.sendEmptyMessage(NETWORK_ERROR);
			}
		}
	};

	@Override
	public void onTopLeftBtnListener() {
		finish();
	}

	@Override
	public boolean onRefresh() {

		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			listPh = CustomApp.app.jv_web.getPuzzleHistoryList(10, 0);
			if (listPh != null) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onRefreshView(boolean message) {
		// Offline, nothing changes. A null listPh shows the empty view with an error toast, an
		// empty one shows the empty view alone, and otherwise list is replaced by listPh.
		if (Utils.checkNetworkConnection(context)) {
			if (listPh == null) {
				noPuzlleHistoryLL.setVisibility(View.VISIBLE);
				pullListView.setVisibility(View.GONE);
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			} else if (listPh.size() == 0) {
				noPuzlleHistoryLL.setVisibility(View.VISIBLE);
				pullListView.setVisibility(View.GONE);
			} else {
				noPuzlleHistoryLL.setVisibility(View.GONE);
				pullListView.setVisibility(View.VISIBLE);
				list.clear();
				list.addAll(listPh);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onLoad() {
		boolean loaded = false;
		if (Utils.checkNetworkConnection(context)) {
			int size = list.size();
			if (size >= 1) {
				listPh = CustomApp.app.jv_web.getPuzzleHistoryList(10, Integer.parseInt(list.get(size - 1).getId()));
			}
			if (listPh != null) {
				loaded = true;
			}
		}
		return loaded;
	}

	@Override
	public void onLoadView(boolean message) {
		if (Utils.checkNetworkConnection(context)) {
			if (listPh == null) {
				Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show();
			} else if (listPh.size() != 0) {
				list.addAll(listPh);
				adapter.notify(list);
			} else {
				Constant.getToast(context, getResources().getString(R.string.nodata));
			}
		}
	}
}
