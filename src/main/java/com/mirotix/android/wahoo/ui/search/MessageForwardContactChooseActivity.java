/*
 * Lets the user pick a contact or group as the destination for forwarding one or several chat
 * messages. Typing in the keyword box is debounced on a main-thread handler. Local contacts and
 * groups are then searched on an IO thread, and the results are fed to the list adapter. Tapping a
 * result builds a conversation label, works out the sender's display name and avatar, and forwards
 * either the single messageId or every id in messageIds. In the multi case, two latches count
 * outcomes and drive a progress dialog until all forwards finish.
 */
package com.mirotix.android.wahoo.ui.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bean.core.json.UMSJSONObject;
import com.bean.core.message.UMSConvType;
import com.bean.core.message.UMSMessage;
import com.bean.core.object.GroupUser;
import com.bean.core.object.UMSGroup;
import com.bean.core.object.UMSUser;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.search.SearchLocalResultAdapter;
import com.mirotix.android.wahoo.utils.SearchUtils;
import com.mirotix.android.wahoo.utils.SyncUtils;

import app.common.CommonUtils;

import app.attachment.ConversationLabel;
import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;

import com.blankj.utilcode.util.ToastUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.lang.StringUtils;

/**
 * The activity is its own text watcher and its own Runnable, so posting this to mHandler later
 * calls run, which searches with the latest keyWords.
 */
public class MessageForwardContactChooseActivity extends BaseActivity implements TextWatcher, Runnable {
  @BindView(R.id.tvCancel)
  public TextView tvCancel;
  @BindView(R.id.inputKeywords)
  public AppCompatEditText inputKeywords;
  @BindView(R.id.searchResultRecyclerView)
  public RecyclerView searchResultRecyclerView;
  public SearchLocalResultAdapter adapter;
  public Handler mHandler = new Handler(Looper.getMainLooper());
  /**
   * Holds the last trimmed keyword; new text that trims to the same string causes no new search.
   */
  public String keyWords;
  /**
   * Each Forward entry point sets only one of messageId and messageIds, and which one is set
   * decides between single and multiple forwarding.
   */
  public String messageId;
  public HashSet<String> messageIds;

  @Override
  public int getLayoutResource() {
    return R.layout.activity_real_search;
  }

  @Override
  public void afterCreated() {
    messageId = getIntent().getStringExtra("messageId");
    messageIds = (HashSet<String>) getIntent().getSerializableExtra("messageIds");
    // An initial search runs with a null keyword before any text is typed.
    search(null);
    searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    searchResultRecyclerView.setHasFixedSize(true);
    tvCancel.setOnClickListener(v -> onBackPressed());
    inputKeywords.addTextChangedListener(this);
  }

  /**
   * Starts the chooser for a single message; no messageIds extra is set, so isMuteOperation is
   * false.
   */
  public static void Forward(String messageId) {
    Intent intent = new Intent(Utils.getApp(), MessageForwardContactChooseActivity.class);
    intent.putExtra("messageId", messageId);
    CommonUtils.launchIntent(intent);
  }

  /**
   * Starts the chooser for a set of messages; messageId stays null, so isMuteOperation is true.
   * The set travels as a Serializable extra and is cast back to HashSet in afterCreated.
   */
  public static void Forward(HashSet<String> messageIds) {
    Intent intent = new Intent(Utils.getApp(), MessageForwardContactChooseActivity.class);
    intent.putExtra("messageIds", messageIds);
    CommonUtils.launchIntent(intent);
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Each change cancels the pending search and schedules a new one 50 ms later, so typing "abc"
   * quickly runs only one search, for "abc". Text equal to keyWords after trimming, such as "abc "
   * after "abc", returns before anything is rescheduled.
   */
  @Override public void afterTextChanged(Editable s) {
    if (s.toString().trim().equals(keyWords)) {
      return;
    }
    mHandler.removeCallbacks(this);
    keyWords = s.toString().trim();
    mHandler.postDelayed(this, 50);
  }

  /**
   * True only when messageIds was supplied and messageId was not; a launch with neither extra
   * gives false.
   */
  public boolean isMuteOperation() {
    return messageIds != null && messageId == null;
  }

  @Override public void run() {
    search(keyWords);
  }

  /**
   * Contacts and groups are both searched inside one background task and returned as a pair, and
   * onSuccess hands that pair to setAdapter. The parameter shadows the keyWords field, so the
   * value passed in is what gets searched.
   */
  private void search(String keyWords) {
    ThreadUtils.executeByIo(new ThreadUtils.Task<Pair<List<Friend>, List<UMSGroup>>>() {
      @Override public Pair<List<Friend>, List<UMSGroup>> doInBackground() throws Throwable {
        return new Pair<>(SearchUtils.searchContact(keyWords), SearchUtils.searchGroups(keyWords));
      }

      @Override public void onSuccess(Pair<List<Friend>, List<UMSGroup>> result) {
        setAdapter(result);
      }

      @Override public void onCancel() {

      }

      @Override public void onFail(Throwable t) {

      }
    });
  }

  /**
   * The first result creates the adapter and installs the click handler once; later results only
   * swap the data and keep the same listener.
   */
  private void setAdapter(Pair<List<Friend>, List<UMSGroup>> result) {
    if (adapter == null) {
      adapter = new SearchLocalResultAdapter(result);
      searchResultRecyclerView.setAdapter(adapter);
      adapter.setOnItemClickListener(new SearchLocalResultAdapter.Callback() {
        @Override public void callback(Object o) {
          ConversationLabel convId;
          // A group item gives a GROUP label keyed by the group's objectId, and a Friend gives a
          // DIRECT label keyed by its uid. Any other item type yields null, and the tap then does
          // nothing.
          if (o instanceof UMSGroup) {
            convId = new ConversationLabel(UMSConvType.GROUP, GroukSdk.getInstance().currentUid(), ((UMSGroup) o).objectId);
          } else if (o instanceof Friend) {
            convId = new ConversationLabel(UMSConvType.DIRECT, GroukSdk.getInstance().currentUid(), ((Friend) o).getUid());
          } else {
            convId = null;
          }

          // On the single-message path, the display name is the group nickname when it is not
          // blank and otherwise the login user's nickname, and the avatar is always the login
          // user's.
          if (convId != null && !isMuteOperation()) {
            UMSJSONObject attachmentObj = UMSJSONObject.newObject();
            if (convId.conversationType == UMSConvType.GROUP) {
              // The current user's group member record is fetched asynchronously, and forwarding
              // waits for it; a failed fetch only shows its message as a toast.
              Promise<Pair<UMSGroup, GroupUser>> groupUserPromise = (Promise<Pair<UMSGroup, GroupUser>>) SyncUtils
                  .getGroupUser(convId.fallbackName, GroukSdk.getInstance().currentUid());
              groupUserPromise.done(new DoneCallback<Pair<UMSGroup, GroupUser>>() {
                    @Override public void onDone(Pair<UMSGroup, GroupUser> umsGroupGroupUserPair) {
                      String username, avatar;
                      if (umsGroupGroupUserPair == null || umsGroupGroupUserPair.second == null) {
                        username = GroukSdk.getInstance().currentLoginUser().nickName;
                        avatar = GroukSdk.getInstance().currentLoginUser().avatar;
                      } else {
                        username = CommonUtils.isBlank(umsGroupGroupUserPair.second.groupNickname) ?
                            GroukSdk.getInstance().currentLoginUser().nickName : umsGroupGroupUserPair.second.groupNickname;
                        avatar = GroukSdk.getInstance().currentLoginUser().avatar;
                      }
                      attachmentObj.append("displayUsername", username);
                      attachmentObj.append("displayAvatar", avatar);
                      forward(convId, messageId, attachmentObj);
                    }
                  });
              groupUserPromise.fail(new FailCallback() {
                @Override public void onFail(Throwable throwable) {
                  ToastUtils.showShort(throwable.getMessage());
                }
              });

            } else {
              String username = GroukSdk.getInstance().currentLoginUser().nickName;
              String avatar = GroukSdk.getInstance().currentLoginUser().avatar;
              attachmentObj.append("displayUsername", username);
              attachmentObj.append("displayAvatar", avatar);
              forward(convId, messageId, attachmentObj);
            }
          } else if (convId != null && isMuteOperation()) {
            UMSJSONObject attachmentObj = UMSJSONObject.newObject();
            if (convId.conversationType == UMSConvType.GROUP) {
              Promise<Pair<UMSGroup, GroupUser>> groupUserPromise = (Promise<Pair<UMSGroup, GroupUser>>) SyncUtils
                  .getGroupUser(convId.fallbackName, GroukSdk.getInstance().currentUid());
              groupUserPromise.done(new DoneCallback<Pair<UMSGroup, GroupUser>>() {
                    @Override public void onDone(Pair<UMSGroup, GroupUser> umsGroupGroupUserPair) {
                      String username, avatar;
                      if (umsGroupGroupUserPair == null || umsGroupGroupUserPair.second == null) {
                        username = GroukSdk.getInstance().currentLoginUser().nickName;
                        avatar = GroukSdk.getInstance().currentLoginUser().avatar;
                      } else {
                        if (CommonUtils.isBlank(umsGroupGroupUserPair.second.groupNickname)) {
                          UMSUser user = umsGroupGroupUserPair.second.user;
                          username = StringUtils.isEmpty(user.fullname) ? user.getUsername() : user.fullname; //过滤掉群名片设置为空格或者空串的情况
                        } else {
                          username = umsGroupGroupUserPair.second.groupNickname;
                        }
                        avatar = umsGroupGroupUserPair.second.user.avatar;
                      }
                      attachmentObj.append("displayUsername", username);
                      attachmentObj.append("displayAvatar", avatar);
                      multeForward(convId, attachmentObj);
                    }
                  });
              groupUserPromise.fail(new FailCallback() {
                @Override public void onFail(Throwable throwable) {
                  ToastUtils.showShort(throwable.getMessage());
                }
              });

            } else {
              String username = GroukSdk.getInstance().currentLoginUser().nickName;
              String avatar = GroukSdk.getInstance().currentLoginUser().avatar;
              attachmentObj.append("displayUsername", username);
              attachmentObj.append("displayAvatar", avatar);
              multeForward(convId, attachmentObj);
            }

          }
        }
      });
    } else {
      adapter.setmData(result);
    }
  }

  /**
   * Forwards one message. On success it toasts and closes the chooser; on failure it toasts the
   * error and stays open. Both outcomes are moved onto the UI thread before the toast or finish
   * runs.
   */
  private void forward(ConversationLabel convId, String messageId, UMSJSONObject attachmentObj) {
    Promise<UMSMessage> forwardPromise = (Promise<UMSMessage>) GroukSdk.getInstance().forwardMessage(convId, messageId, attachmentObj);
    forwardPromise.done(new DoneCallback<UMSMessage>() {
      @Override public void onDone(UMSMessage message) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            ToastUtils.showShort(R.string.message_forward_success);
            finish();
          }
        });
      }
    });
    forwardPromise.fail(new FailCallback() {
      @Override public void onFail(Throwable throwable) {
        runOnUiThread(new Runnable() {
          @Override public void run() {
            ToastUtils.showShort(throwable.getMessage());
          }
        });
      }
    });
  }

  /**
   * Starts one forward per id in messageIds, all sharing the same label and attachment. Both
   * latches start at the set's size and act only as counters, with nothing awaiting them:
   * successes count down successLatch and failures count down failureLatch. Total minus a latch's
   * remaining count is therefore the number of that outcome so far.
   */
  private void multeForward(ConversationLabel convId, UMSJSONObject attachmentObj) {
    CountDownLatch successLatch = new CountDownLatch(messageIds.size());
    CountDownLatch failureLatch = new CountDownLatch(messageIds.size());
    // The loading dialog opens before any forward starts, and checkResult closes it once all
    // forwards have finished.
    startLoading("");

    Iterator<String> iterator = messageIds.iterator();
    while (iterator.hasNext()) {
      String id = iterator.next();
      Promise<UMSMessage> forwardPromise = (Promise<UMSMessage>) GroukSdk.getInstance().forwardMessage(convId, id, attachmentObj);
      forwardPromise.done(new DoneCallback<UMSMessage>() {
        @Override public void onDone(UMSMessage message) {
          successLatch.countDown();
          checkResult(successLatch, failureLatch);
        }
      });
      forwardPromise.fail(new FailCallback() {
        @Override public void onFail(Throwable throwable) {
          failureLatch.countDown();
          checkResult(successLatch, failureLatch);
        }
      });
    }
  }

  /**
   * Example with 3 ids: after one success and one failure, the counts are 2 and 2, which sum to 4,
   * so the dialog shows 1 succeeded and 1 failed. A final success makes the counts 1 and 2, which
   * sum to 3 and end the run. Since fCount 2 is not 3, the summary toast reports 2 succeeded and 1
   * failed.
   */
  private void checkResult(CountDownLatch success, CountDownLatch failure) {
    long sCount = success.getCount();
    long fCount = failure.getCount();
    // The sum of remaining counts drops to the total once every forward has counted down one
    // latch, so this branch is taken when all forwards have finished.
    if ((sCount + fCount) == messageIds.size()) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          stopLoading();
          int total = messageIds.size();
          // An fCount equal to total means no forward failed, so all of them succeeded: show the
          // success toast and close the chooser.
          if (fCount == total) {
            ToastUtils.showShort(R.string.message_forward_success);
            finish();
          } else {
            ToastUtils.showShort("共" + total + "个," + "已成功:" + (total - sCount) + "个，失败" + (total - fCount) + "个");
          }
        }
      });
    } else {
      // Until all forwards have finished, the dialog text is refreshed with counts read from the
      // latches again on the UI thread.
      runOnUiThread(new Runnable() {
        @Override public void run() {
          int total = messageIds.size();
          updateLoadingMessage("共" + total + "个," + "已成功:" + (total - success.getCount()) + "个，失败" + (total - failure.getCount()) + "个");
        }
      });
    }

  }
}
