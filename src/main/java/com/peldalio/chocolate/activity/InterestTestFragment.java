/*
 * Last questionnaire step: a grid of interests that can be picked and unpicked, then a button that
 * sends two requests one after the other on background threads. The first posts the personal
 * answers; only a non-empty reply leads to the second, which sends the test answers and waits for
 * a result text. Both threads report to handler with the codes below. On success, handler stores
 * the user's personalTest flag as "true" and shows the result in a dialog; every way out of the
 * dialog opens HomeActivity and finishes the host activity.
 */
package com.peldalio.chocolate.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldalio.chocolate.CustomApp;
import com.peldalio.chocolate.R;
import com.peldalio.chocolate.adapter.InterestGridViewAdapter;
import com.peldalio.chocolate.common.CustomProgressDialog;
import com.peldalio.chocolate.entity.AnswerInfo;
import com.peldalio.chocolate.entity.QuestionInfo;
import com.peldalio.chocolate.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class InterestTestFragment extends Fragment {

    /**
     * Message codes shared by the two runnables and handler.
     */
    public static final int TESTSUCCESS = 1;
    public static final int PERSONALSUCCESS = 2;
    public static final int NETERROR = 9;
    public static final int ERROR = 10;

    private GridView gridView;
    private TextView question;
    private Button button;
    private TextView count;
    private Context context;
    private List<AnswerInfo> interestList = new ArrayList<AnswerInfo>();
    private String jsonStr;
    private String personJsonStr;
    private String testResult;
    private CustomProgressDialog progressDialog;


    /**
     * Created with the default looper of the thread that builds the fragment, so handleMessage
     * runs there and not on the worker threads.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // With no network the progress dialog closes and the user is sent to HomeActivity,
                // with currentItem set to 1, without a result.
                case NETERROR:
                    progressDialog.dismiss();
                    Intent intent = new Intent(context, HomeActivity.class);
                    intent.putExtra("currentItem", 1);
                    startActivity(intent);
                    ((Activity) context).finish();
                    break;
                // Failed requests only close the progress dialog and show a toast, so the user
                // stays here and can press the button again.
                case ERROR:
                    progressDialog.dismiss();
                    Toast.makeText(context, context.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                    break;
                // The personal answers were accepted, so the test-result request starts now; the
                // progress dialog stays open across both calls.
                case PERSONALSUCCESS:
                    new Thread(getTestResultRunnable).start();
                    break;
                case TESTSUCCESS:
                    testResult = (String) msg.obj;
                    progressDialog.dismiss();
                    // This flag is what IndexActivity reads to choose between HomeActivity and the
                    // questionnaire.
                    Utils.addMessage(CustomApp.app.pr.getString("m_username") + "personalTest", "true");
                    final Dialog dialog = new Dialog(context, R.style.puzzleDialog);
                    View v = LayoutInflater.from(context).inflate(R.layout.test_result, null);
                    TextView result = (TextView) v.findViewById(R.id.result);
                    LinearLayout postPersonalInfoDialogLL = (LinearLayout) v.findViewById(R.id.post_personal_info_dialog_ll);
                    result.setText(testResult);
                    dialog.setContentView(v);
                    WindowManager.LayoutParams dialogLp = dialog.getWindow().getAttributes();
                    // The dialog is 80% of the first value from getWidthAndHeight; at 1080 that
                    // gives 864.
                    dialogLp.width = (int) (Utils.getWidthAndHeight(context).get(0) * 0.8);
                    dialog.getWindow().setAttributes(dialogLp);
                    //点击返回键后监听方法
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.putExtra("currentItem", 1);
                            startActivity(intent);
                            ((Activity) context).finish();
                        }
                    });
                    postPersonalInfoDialogLL.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.putExtra("currentItem", 1);
                            startActivity(intent);
                            ((Activity) context).finish();
                        }
                    });

                    dialog.show();
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        progressDialog = Utils.createDialog(context);
        initDate();
        View v = inflater.inflate(R.layout.fragment_interest_test, container,
                false);
        button = (Button) v.findViewById(R.id.next_button);
        question = (TextView) v.findViewById(R.id.question);
        count = (TextView) v.findViewById(R.id.count);
        gridView = (GridView) v.findViewById(R.id.grid_view);
        gridView.setAdapter(new InterestGridViewAdapter(context, interestList));
        // Numbered one after the income question: with 10 answered questions this reads 17.
        question.setText((QuestionActivity.answeredQuestions.size() + 7) + ".您的兴趣爱好？");
        count.setText(1 + "");
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long arg3) {
                AnswerInfo ai = (AnswerInfo) parent.getItemAtPosition(position);
                TextView tv = (TextView) v.findViewById(R.id.text);
                // Entries without a code cannot be picked.
                if (Utils.isNotNull(ai.getCode())) {
                    // The check state on the AnswerInfo itself drives the toggle. Picking adds it
                    // to personalQuestionList and unpicking removes it, so the list holds the
                    // earlier single answers plus every interest picked now.
                    if (!ai.isCheck()) {
                        tv.setBackgroundResource(R.drawable.interest_adapter_item_bg);
                        tv.setTextColor(getResources().getColor(R.color.white));
                        ai.setCheck(true);
                        QuestionActivity.personalQuestionList.add(ai);
                    } else {
                        tv.setBackgroundResource(R.color.white);
                        tv.setTextColor(getResources().getColor(R.color.black));
                        ai.setCheck(false);
                        QuestionActivity.personalQuestionList.remove(ai);
                    }
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                progressDialog.show();
                // The test request body is built only when QuestionActivity.ht is set; otherwise
                // jsonStr stays as it was.
                if (QuestionActivity.ht != null) {
                    String items = getJsonStr();
                    jsonStr = "{\"serviceCode\":\"" + "TestingService" + "\",\"code\":" + JSONObject.quote(QuestionActivity.ht.getCode()) + ",\"content\":" + JSONObject.quote(QuestionActivity.ht.getDescription()) + ",\"items\":["
                            + items + "]}";
                }
                // The personal answers are always sent, wrapped in square brackets to make a JSON
                // array.
                personJsonStr = "[" + getPersonalJsonStr() + "]";
                new Thread(postPersonalInfoRunnable).start();
            }
        });
        return v;
    }

    /**
     * Runs only after the personal info post succeeded. A reply with a content field gives
     * TESTSUCCESS with that text; an empty reply, a missing field or any exception, including bad
     * JSON, gives ERROR.
     */
    Runnable getTestResultRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                if (Utils.checkNetworkConnection(context)) {
                    String response = CustomApp.app.jv_web.getPersonalTestResult(jsonStr);
                    if (Utils.isNotNull(response)) {
                        JSONObject jo = new JSONObject(response);
                        if (jo.has("content")) {
                            String content = jo.getString("content");
                            Message msg = new Message();
                            msg.what = TESTSUCCESS;
                            msg.obj = content;
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(ERROR);
                        }
                    } else {
                        handler.sendEmptyMessage(ERROR);
                    }
                } else {
                    handler.sendEmptyMessage(NETERROR);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(ERROR);
            }
        }
    };

    /**
     * Any non-empty reply counts as success; its content is not examined. Unlike the other
     * runnable, nothing here catches exceptions.
     */
    Runnable postPersonalInfoRunnable = new Runnable() {

        @Override
        public void run() {
            if (Utils.checkNetworkConnection(context)) {
                String response = CustomApp.app.jv_web.postPersonalInfo(personJsonStr);
                if (Utils.isNotNull(response)) {
                    handler.sendEmptyMessage(PERSONALSUCCESS);
                } else {
                    handler.sendEmptyMessage(ERROR);
                }
            } else {
                handler.sendEmptyMessage(NETERROR);
            }
        }
    };

    /**
     * Makes one JSON object per answered question, in list order, each with the code of
     * QuestionActivity.ht. Values pass through JSONObject.quote so quotes and backslashes are
     * escaped. The last character is dropped to remove the trailing comma, so at least one
     * answered question is needed.
     */
    private String getJsonStr() {
        String items = "";
        for (QuestionInfo qi : QuestionActivity.answeredQuestions) {
            items += ("{\"seq\":" + JSONObject.quote(qi.getSeq()) + ",\"title\":" + JSONObject.quote(qi.getName()) + ",\"code\":" + JSONObject.quote(QuestionActivity.ht.getCode()) + ",\"value\":" + JSONObject.quote(qi.getValue()) + ",\"result\":" + JSONObject.quote(qi.getResult()) + "},");
        }
        return items.substring(0, items.length() - 1);
    }

    /**
     * Unlike getJsonStr, code and value are put between plain quotes without escaping. Dropping
     * the last character removes the trailing comma, which needs at least one entry in
     * personalQuestionList.
     */
    private String getPersonalJsonStr() {
        String answers = "";
        for (AnswerInfo ai : QuestionActivity.personalQuestionList) {
            answers += ("{\"code\":\"" + ai.getCode() + "\",\"value\":\"" + ai.getValue() + "\"},");
        }
        return answers.substring(0, answers.length() - 1);
    }

    /**
     * Twelve options sharing the same last argument; the third argument is the English value sent
     * for each choice.
     */
    private void initDate() {
        interestList.add(new AnswerInfo("A", "运动", "sport", "interests"));
        interestList.add(new AnswerInfo("B", "美食", "cate", "interests"));
        interestList.add(new AnswerInfo("C", "阅读", "reading", "interests"));
        interestList.add(new AnswerInfo("D", "登山", "mountaineering", "interests"));
        interestList.add(new AnswerInfo("E", "旅行", "travel", "interests"));
        interestList.add(new AnswerInfo("F", "艺术", "art", "interests"));
        interestList.add(new AnswerInfo("G", "舞蹈", "dance", "interests"));
        interestList.add(new AnswerInfo("H", "社交", "social", "interests"));
        interestList.add(new AnswerInfo("I", "逛街", "shopping", "interests"));
        interestList.add(new AnswerInfo("J", "影视", "filmTV", "interests"));
        interestList.add(new AnswerInfo("K", "休闲", "relaxation", "interests"));
        interestList.add(new AnswerInfo("L", "宠物", "pet", "interests"));
    }
}
