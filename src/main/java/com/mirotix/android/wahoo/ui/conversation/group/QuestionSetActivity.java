/*
 * Lets the user set a group's entry question and its answer for the group id passed in the launch
 * intent. The static launcher starts the screen for a result. It first loads any existing question
 * from the SDK and shows it in the question field. On confirm it sends the trimmed question and
 * answer through the SDK. Only a successful save returns RESULT_OK and closes the screen; a false
 * result or a failure shows a toast and leaves the screen open for another try.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.bean.core.concurrent.UMSPromise;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;

import app.common.CommonUtils;

import app.model.group.GroupQuestion;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import com.blankj.utilcode.util.ToastUtils;

/**
 * @desc 设置群问题及答案
 */
public class QuestionSetActivity extends BaseActivity {

    @BindView(R.id.tvAnswer)
    public EditText tvAnswer;

    @BindView(R.id.btnConfirm)
    public Button btnConfirm;

    @BindView(R.id.yourQuestion)
    public EditText yourQuestion;

    /**
     * Group id read from the "targetID" extra in afterCreated; null when the extra is absent, and
     * then no existing question is loaded.
     */
    public String targetId;
    /**
     * Holds the question last loaded from the SDK; only its question text is put on screen, and
     * the answer field is not filled from it.
     */
    public GroupQuestion mQuestion;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_question_set;
    }

    /**
     * Request code the caller sees in its onActivityResult to recognise this screen's result.
     */
    public static final int REQUEST_CODE = 2021;

    /**
     * The key "targetID" must match the one read in afterCreated; the calling activity receives
     * the result under REQUEST_CODE.
     */
    public static void setQuestion(Activity activity,String targetId){
        Intent intent = new Intent(Utils.getApp(), QuestionSetActivity.class);
        intent.putExtra("targetID",targetId);
        CommonUtils.startActivityForResult(activity,intent, REQUEST_CODE);
    }

    private void getQuestion(){
        UMSPromise<GroupQuestion> getQuestion = GroukSdk.getInstance().getQuestion(targetId);
        // Raw cast so done and fail callbacks can be attached; it throws ClassCastException if the
        // SDK returns another promise type.
        Promise<GroupQuestion> questionPromise = (Promise) getQuestion;
        questionPromise.done(new DoneCallback<GroupQuestion>() {
            @Override
            public void onDone(final GroupQuestion umsGroupQuestion) {
                // A null result leaves the question field with its empty starting text.
                if(umsGroupQuestion != null){
                    mQuestion = umsGroupQuestion;
                    // View changes are posted with runOnUiThread so they happen on the UI thread,
                    // whatever thread the promise calls back on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            yourQuestion.setText(CommonUtils.nullToEmpty(umsGroupQuestion.question));
                        }
                    });
                }
            }
        });
        questionPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    @Override
    public void afterCreated() {
       targetId = getIntent().getStringExtra("targetID");
       if(targetId != null){
           getQuestion();
       }

       btnConfirm.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               String question = yourQuestion.getEditableText().toString().trim();;
               String answer = tvAnswer.getEditableText().toString().trim();;
               // Both fields must be non-blank after trimming; for example, a question of "  "
               // with any answer sends nothing and gives no feedback.
               if(question.length() > 0 && answer.length() > 0){
                   setQuestion(question,answer);
               }
           }
       });
    }

    private void setQuestion(String question,String answer){
        UMSPromise<Boolean> setPromise = GroukSdk.getInstance().setQuestion(targetId, question, answer);
        Promise<Boolean> resultPromise = (Promise) setPromise;
        resultPromise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(final Boolean success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            // Returns the launch intent as the result data, so the caller gets
                            // back the same "targetID" extra it sent.
                            setResult(RESULT_OK,getIntent());
                            finish();
                        }else{
                            ToastUtils.showShort(getString(R.string.set_question_failed));
                        }
                    }
                });
            }
        });
        resultPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(e.getMessage());
                    }
                });
            }
        });
    }
}
