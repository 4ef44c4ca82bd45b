/*
 * Shows a single moment as a card: it inflates its layout, binds the child views with ButterKnife,
 * and fills them from a MomentDetail in initContent with the avatar, the name, the formatted text,
 * a relative time, the location, a delete button and the reviews. The text is clamped to six lines
 * on first draw, with a toggle to expand and collapse it. The menu button opens an attached popup
 * that calls back into this view to collect the moment, write a review or replace the item. Server
 * work goes through GroukSdk promises, and results travel over EventBus, which this view joins on
 * attach and leaves on detach. The shared item field must be set before del, collect, send or a
 * review-delete event arrive, because each of them reads it.
 */
package com.mirotix.android.wahoo.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bean.core.json.UMSJSONArray;
import com.bean.core.json.UMSJSONObject;
import com.bean.pagasus.core.CollectionTypeEnums;
import com.bean.pagasus.vto.PegasusMomentReviewVo;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupType;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.db.Friend;
import com.mirotix.android.wahoo.event.MomentDelEvent;
import com.mirotix.android.wahoo.event.MomentReviewDeleteEvent;
import com.mirotix.android.wahoo.event.MomentUpdateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.adapter.moment.ReviewListAdapter;
import com.mirotix.android.wahoo.ui.conversation.location.LocationViewActivity;
import com.mirotix.android.wahoo.ui.conversation.location.Poi;
import com.mirotix.android.wahoo.ui.dialog.CenterConfirmDialog;
import com.mirotix.android.wahoo.ui.dialog.MomentReviewInputDialog;
import com.mirotix.android.wahoo.utils.ImageLoader;
import com.mirotix.android.wahoo.utils.TimeUtil;
import com.mirotix.android.wahoo.utils.format.TextFormatUtil;
import com.mirotix.android.wahoo.widget.popup.CustomAttachPopup;

import app.friend.bean.MomentDetail;
import app.friend.bean.UserProfile;
import app.promise.Promise;
import app.common.StringUtil;
import com.blankj.utilcode.util.ToastUtils;
import app.common.CommonUtils;
import com.lxj.xpopup.core.PopupInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 朋友圈base页面
 */
public class MomentViewContainer extends RelativeLayout implements CustomAttachPopup.Callback, MomentInputPanel.OnSendClickListener {

      /**
       * When true, a successful delete also calls onBackPressed on the hosting Activity; set
       * through finishWhenDelete.
       */
      public boolean mFinishWhenDelete = false;
      /**
       * When true, callback also posts a MomentUpdateEvent carrying the replaced item.
       */
      public boolean isPreviewDetail = false;
      /**
       * Last popup opened by showOperateMenus; a menu tap while it is still showing only dismisses
       * it.
       */
      public BasePopupView popupWindow;
      /**
       * 折叠文本位置
       */
      @BindView(R.id.tv_expand_or_collapse)
      public TextView expandOrCollapse;

      @BindView(R.id.avatar)
      public ImageView avatar;

      @BindView(R.id.nickName)
      public TextView nickName;

      @BindView(R.id.content)
      public TextView content;

      @BindView(R.id.pubTime)
      public TextView pubTime;

      /**
       * Container that receives caller-supplied content views through addMomentContentView.
       */
      @BindView(R.id.multipleView)
      public RelativeLayout multipleView;

      @BindView(R.id.location)
      public TextView location;

      @BindView(R.id.menuBtn)
      public TextView menuBtn;

      @BindView(R.id.reviewList)
      public RecyclerView reviewList;
      @BindView(R.id.btnDel)
      public TextView btnDel;
      /**
       * Wraps the review list; initReviewList hides it whenever the adapter has no rows.
       */
      @BindView(R.id.reviewLayout)
      public LinearLayout reviewLayout;
      /**
       * 最多显示6行
       */
      public final int MAX_LINE_COUNT = 6;
      /**
       * 折叠状态
       */
      public final int STATE_COLLAPSED = 2;
      /**
       * 展开状态
       */
      public final int STATE_EXPANDED = 3;
      /**
       * 当前状态
       */
      public int textState = STATE_COLLAPSED;

      /**
       * All constructors chain to the three-argument one, so init runs exactly once whichever one
       * the layout inflater or caller uses.
       */
      public MomentViewContainer(Context context) {
            this(context, null);
      }

      public MomentViewContainer(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
      }

      public MomentViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
      }

      /**
       * Deletes item's moment on the server; on success it posts MomentDelEvent with the moment id
       * and, if mFinishWhenDelete is set, backs out of the hosting screen.
       */
      private void del() {
            Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().delMoment(item.moment.id);
            // Success is reported on the main thread via runOnUiThread, so list removal and
            // finishing the activity touch views only there.
            promise.done(__ -> {
                  ThreadUtils.runOnUiThread(() -> {
                        EventBus.getDefault().post(new MomentDelEvent(item.moment.id));
                        // The cast below is made only when the context really is an Activity;
                        // otherwise only the event is posted.
                        if (mFinishWhenDelete && getContext() instanceof Activity) {
                              ((Activity) this.getContext()).onBackPressed();
                        }
                  });
            });
            // Nothing is done on failure, so the card stays as it was.
            promise.fail(__ -> {
            });
      }

      /**
       * Current moment; null until initContent or callback sets it, and del, collect, send and
       * onReviewDelteleEvent all dereference it.
       */
      public MomentDetail item;

      private void init() {
            // Inflating with attachToRoot true makes the layout's children direct children of this
            // RelativeLayout, and ButterKnife can only find the ids after that, so the order
            // matters.
            LayoutInflater.from(getContext()).inflate(R.layout.moment_base_view, this, true);
            ButterKnife.bind(this, this);
            // The line count is only known after layout, so the clamp is decided just before the
            // first draw: 8 lines exceeds 6, so the text is cut to 6 and the expand label shows; 4
            // lines hides the toggle. The listener removes itself, so the check runs once per
            // view.
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                  @Override
                  public boolean onPreDraw() {
                        // 执行折叠
                        if (content.getLineCount() > MAX_LINE_COUNT) {
                              content.setMaxLines(MAX_LINE_COUNT);
                              expandOrCollapse.setVisibility(View.VISIBLE);
                              expandOrCollapse.setText(R.string.expand_moment_content);
                        } else {
                              expandOrCollapse.setVisibility(View.GONE);
                        }
                        // 监听完成后删除监听
                        content.getViewTreeObserver().removeOnPreDrawListener(this);
                        // true-继续执行draw流程  false-中断执行draw流程
                        return true;
                  }
            });

            // Flips between unlimited lines and six lines; textState records which one is active
            // so the label always names the opposite action, and it starts collapsed to match the
            // pre-draw clamp.
            expandOrCollapse.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View view) {
                        //点击到底展开还是折叠
                        //当前状态
                        if (textState == STATE_COLLAPSED) {
                              //执行展开
                              content.setMaxLines(Integer.MAX_VALUE);
                              expandOrCollapse.setText(R.string.moment_content_collapse);
                              textState = STATE_EXPANDED;
                        } else if (textState == STATE_EXPANDED) {
                              //执行收起（折叠）
                              content.setMaxLines(MAX_LINE_COUNT);
                              expandOrCollapse.setText(R.string.expand_moment_content);
                              textState = STATE_COLLAPSED;
                        }

                  }
            });
      }

      /**
       * Returns this so the call can be chained after construction.
       */
      public MomentViewContainer setPreviewDetail(boolean previewDetail) {
            isPreviewDetail = previewDetail;
            return this;
      }

      public void addMomentContentView(View v) {
            multipleView.addView(v);
      }


      /**
       * Acts as a toggle: a first tap opens the menu popup and a second tap while it is showing
       * closes it.
       */
      public void showOperateMenus() {
            if (popupWindow != null && popupWindow.isShow()) {
                  popupWindow.dismiss();
                  return;
            }
            Utils.getApp();
            // The popup is built on the top Activity rather than this view's context, and gets the
            // current item plus this view as its Callback.
            BasePopupView popup = new CustomAttachPopup(CommonUtils.getTopActivity(), this.item, this);

            PopupInfo popupInfo = new PopupInfo();
            // 依附在菜单按钮上弹出
            popupInfo.atView = menuBtn;
            popupInfo.hasShadowBg = Boolean.FALSE;
            // Shifts the popup horizontally by -20 relative to menuBtn.
            popupInfo.offsetX = -20;
            // The popup type follows the popup's base class: center, bottom, or otherwise attached
            // to atView.
            if (popup instanceof CenterPopupView) {
                  popupInfo.popupType = PopupType.Center;
            } else if (popup instanceof BottomPopupView) {
                  popupInfo.popupType = PopupType.Bottom;
            } else {
                  popupInfo.popupType = PopupType.AttachView;
            }
            popup.popupInfo = popupInfo;

            // show returns the popup, which is kept so the next tap can tell whether it is open.
            popupWindow = popup.show();
      }

      /**
       * Receives an updated moment from the popup, adopts it and rebuilds the reviews; a null item
       * changes nothing.
       */
      @Override
      public void callback(MomentDetail item) {
            if (item != null) {
                  this.item = item;
                  initReviewList();
                  if (isPreviewDetail) {
                        EventBus.getDefault().post(new MomentUpdateEvent(item));
                  }
            }

      }

      /**
       * Adds the moment to the user's collections under the MOMENT type. A toast is shown only
       * when the result is true and is posted to the UI thread; a failure toasts the error
       * message.
       */
      @Override
      public void collect() {
            Promise<Boolean> promise = (Promise<Boolean>) GroukSdk.getInstance().collect(CollectionTypeEnums.MOMENT, item.moment.id);
            promise.done(success -> {
                  if (success) {
                        ThreadUtils.runOnUiThread(() -> {
                              ToastUtils.showShort(R.string.collect_success);
                        });
                  }
            });
            promise.fail(e -> {
                  ToastUtils.showShort(e.getMessage());
            });
      }

      /**
       * Call before the delete button is used; del reads the flag when the server reply arrives.
       */
      public void finishWhenDelete(boolean delete) {
            mFinishWhenDelete = delete;
      }

      /**
       * Null input is ignored and item keeps its old value.
       */
      public void initContent(MomentDetail item) {
            if (item == null) {
                  return;
            }
            this.item = item;
            UserProfile user = item.user;
            Context context = this.getContext();
            // item is already stored at this point, but no view is touched when the hosting
            // Activity is destroyed.
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                  return;
            }
            ImageLoader.displayUserAvatar(this.getContext(), item.user.avatar, this.avatar);
            // A local friend record with a non-empty uid wins and supplies the display name;
            // otherwise a non-empty remark is shown, else the nickname. For example, with no
            // friend record, remark "Coach" and nickname "sam", the card shows "Coach".
            Friend friend = Friend.searchOneById(user.id);
            if (friend != null && !StringUtil.isEmpty(friend.getUid())) {
                  nickName.setText(friend.getDisplayName());
            } else {
                  nickName.setText(CommonUtils.isEmpty(user.remark) ? user.nickName : user.remark);
            }
            // The raw moment content goes through parseContent before it is formatted into the
            // TextView.
            TextFormatUtil.formatText(content, CommonUtils.parseContent(item.moment.content), true);
            pubTime.setText(TimeUtil.getFriendlyTimeSpanByNow(item.moment.createTime));
            initReviewList();
            // Delete is offered only on the signed-in user's own moments.
            if (StringUtil.isMe(item.user.id)) {
                  // The button is enabled and given its listener again on each call, so a view
                  // reused for another user's moment after this is reset by the else branch.
                  btnDel.setVisibility(VISIBLE);
                  btnDel.setEnabled(true);
                  btnDel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              // Deletion waits for the confirm dialog; cancelling it leaves the
                              // moment untouched.
                              new CenterConfirmDialog(CommonUtils.getTopActivity()).updateMessage(getContext().getString(R.string.confirm_del_moment))
                                  .confirmText(CommonUtils.getString(R.string.confirm)).onConfirmListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                          del();
                                    }
                              }).show();
                        }
                  });
            } else {
                  btnDel.setVisibility(GONE);
                  btnDel.setEnabled(false);
            }

            // The listener is attached on each call; showOperateMenus reads item when it is
            // clicked, so it uses whatever moment is current.
            this.menuBtn.setOnClickListener(new OnClickListener() {
                  @Override
                  public void onClick(View v) {
                        showOperateMenus();
                  }
            });
            // Location is a JSON object whose latitude and longitude default to 0 when missing;
            // the address is shown as text and, together with the captured coordinates, passed to
            // the map screen on tap.
            if (item.moment.location != null) {
                  this.location.setVisibility(VISIBLE);
                  String address = item.moment.location.getValueAsString("address");
                  double latitude = item.moment.location.getValueAsDouble("latitude", 0);
                  double longitude = item.moment.location.getValueAsDouble("longitude", 0);
                  this.location.setText(address);
                  location.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              LocationViewActivity.showLocation(new Poi(latitude, longitude, address, null));
                        }
                  });
            } else {
                  this.location.setVisibility(GONE);
            }

      }

      public ReviewListAdapter adapter;

      /**
       * The first call creates the layout manager and an adapter built from item; later calls push
       * the current item with setData so the RecyclerView keeps one adapter. The review area is
       * then hidden when the adapter reports zero rows or fewer.
       */
      public void initReviewList() {
            if (adapter == null) {
                  reviewList.setLayoutManager(new LinearLayoutManager(Utils.getApp()));
                  reviewList.setAdapter(adapter = new ReviewListAdapter(item));
            } else {
                  adapter.setData(this.item);
            }
            if (adapter.getItemCount() <= 0) {
                  reviewLayout.setVisibility(GONE);
            } else {
                  reviewLayout.setVisibility(VISIBLE);
            }

      }

      /**
       * Registering on attach and unregistering on detach pairs the EventBus subscription with the
       * window lifetime, so a detached card is dropped by the bus and gets no events.
       */
      @Override
      public void onAttachedToWindow() {
            super.onAttachedToWindow();
            EventBus.getDefault().register(this);
      }

      @Override
      public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            EventBus.getDefault().unregister(this);
      }

      /**
       * Walks the stored reviews from last to first, parsing each JSON entry to compare its id
       * with the event's. It removes the first match and refreshes, then stops; walking backwards
       * keeps the indices of unvisited entries valid after a removal.
       */
      @Subscribe
      public void onReviewDelteleEvent(MomentReviewDeleteEvent event) {
            if (item.reviewList != null && item.reviewList.size() > 0) {
                  for (int i = item.reviewList.size() - 1; i >= 0; i--) {
                        PegasusMomentReviewVo vo = new PegasusMomentReviewVo().newInstanceByJson((UMSJSONObject) item.reviewList.get(i));
                        if (vo.getReviewId().equals(event.getReviewId())) {
                              item.reviewList.remove(i);
                              initReviewList();
                              break;
                        }
                  }
            }
      }

      /**
       * Opens the review input over the top Activity, which must be a BaseActivity for the cast.
       * The dialog moves up with the keyboard and opens it, and its send button calls send on this
       * view.
       */
      @Override
      public void writeReview() {
            BaseActivity topActivity = (BaseActivity) CommonUtils.getTopActivity();
            Utils.getApp();
            PopupInfo popupInfo = new PopupInfo();
            popupInfo.isMoveUpToKeyboard = popupInfo.autoOpenSoftInput = Boolean.TRUE;
            BasePopupView popup = new MomentReviewInputDialog(topActivity, this);
            // Center type for a CenterPopupView; any other dialog class is shown as a bottom
            // sheet.
            if (popup instanceof CenterPopupView) {
                  popupInfo.popupType = PopupType.Center;
            } else {
                  popupInfo.popupType = PopupType.Bottom;
            }
            popup.popupInfo = popupInfo;
            popup.show();
      }

      /**
       * Posts the review and, when the server returns its id, appends a matching local record for
       * the logged-in user so the list updates without reloading the moment. The user's nickname
       * fills both the nickname and the remark, and the list is created if the moment had none.
       */
      @Override
      public void send(String text) {

            Promise<String> promise = (Promise<String>) GroukSdk.getInstance().addReview(item.moment.id, text);
            promise.done(reviewId -> {
                  if (item != null) {
                        app.friend.model.UserProfile loginUser = GroukSdk.getInstance().currentLoginUser();
                        PegasusMomentReviewVo review = new PegasusMomentReviewVo().setReviewId(reviewId).setNickName(loginUser.nickName).setRemark(loginUser.nickName)
                            .setUserId(loginUser.id).setContent(text);
                        if (item.reviewList == null) {
                              item.reviewList = new UMSJSONArray();
                        }
                        UMSJSONObject reviewJsonObject = review.toJSONObject();
                        item.reviewList.add(reviewJsonObject);
                        // The data is changed in the promise callback, but the views are only
                        // redrawn on the UI thread.
                        ThreadUtils.runOnUiThread(() -> {
                              initReviewList();
                        });
                  }
            });
            // Failures toast the error message, and no local review is added.
            promise.fail(e -> {
                  ToastUtils.showShort(e.getMessage());
            });
      }
}
