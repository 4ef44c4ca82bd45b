/*
 * Shows a group join question and submits the user's answer. The static getQuestion starts the
 * screen with a target id, and afterCreated fetches the question through the SDK, stores it in
 * mQuestion and shows its text. Confirm sends the trimmed answer only after a question has loaded
 * and when the answer is not blank. A true result toasts and closes the screen, while false or a
 * failure toasts and keeps it open for another try.
 */
package com.mirotix.android.wahoo.ui.conversation.group;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.BaseActivity;

import app.common.CommonUtils;

import app.model.group.GroupQuestion;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;

public class QuestionAnswerActivity extends BaseActivity {

    @BindView(R.id.tvQuestion)
    public TextView tvQuestion;
    @BindView(R.id.tvAnswer)
    public EditText tvAnswer;
    @BindView(R.id.btnConfirm)
    public Button btnConfirm;
    public String targetId;
    public GroupQuestion mQuestion;

    private void answer(String answer) {
        // The SDK answers with a Boolean: true means the answer was accepted, and false shows the
        // failure toast.
        Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().answerGroupJoinQuestion(targetId, answer);
        promise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            ToastUtils.showShort(getString(R.string.answer_commited));
                            finish();
                        } else {
                            ToastUtils.showShort(getString(R.string.answer_cimmit_failed));
                        }
                    }
                });
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request shows the error's own message rather than a fixed
                        // string.
                        ToastUtils.showShort(error.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Starts this screen; the targetID extra key must match the key that afterCreated reads.
     */
    public static void getQuestion(String targetId) {
        Intent intent = new Intent(Utils.getApp(), QuestionAnswerActivity.class);
        intent.putExtra("targetID", targetId);
        CommonUtils.startIntent(intent);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_question_answer;
    }


    @Override
    public void afterCreated() {
        targetId = getIntent().getStringExtra("targetID");
        // Without a target id nothing is fetched, mQuestion stays null, and the confirm button
        // does nothing.
        if (null != targetId) {
            getQuestion();
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass; for example, an answer of "  " trims to length 0 and is
                // not sent.
                if (null != mQuestion && tvAnswer.getEditableText().toString().trim().length() > 0) {
                    answer(tvAnswer.getEditableText().toString().trim());
                }
            }
        });
    }

    private void getQuestion() {
        Promise<GroupQuestion> promise = (Promise<GroupQuestion>) GroukSdk.getInstance().getQuestion(targetId);
        promise.done(new DoneCallback<GroupQuestion>() {
            @Override
            public void onDone(GroupQuestion umsGroupQuestion) {
                // A null question is ignored, so mQuestion stays null and answers cannot be
                // submitted.
                if (null != umsGroupQuestion) {
                    mQuestion = umsGroupQuestion;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvQuestion.setText(CommonUtils.toText(umsGroupQuestion.question));
                        }
                    });
                }
            }
        });
        promise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any fetch failure shows the same network_error toast, whatever its
                        // cause.
                        ToastUtils.showShort(R.string.network_error);
                    }
                });
            }
        });
    }
}
