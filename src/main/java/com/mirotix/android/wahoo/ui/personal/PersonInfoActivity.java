/*
 * Shows the signed-in user's profile and lets each row edit one field. afterCreated loads the
 * UserProfile and LoginResult from AccountManager and initUserInfo renders them into the bound
 * views. Edits to gender, birthday and region each send a UMSJSONObject through
 * GroukSdk.updateUserInfo; on a true result the shared user object is changed, saved with
 * AccountManager.saveUserInfo and the views are refreshed on the UI thread. Nickname, signature,
 * account, avatar and phone open other activities, and their results return through
 * UserInfoUpdateEvent, which the activity receives between EventBus registration in afterCreated
 * and unregistration in onDestroy. Region data is parsed once from an asset, cached in mRegion,
 * and the last picked wheel positions are kept in selection1 to selection3.
 */
package com.mirotix.android.wahoo.ui.personal;

import android.app.DatePickerDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bean.core.concurrent.UMSPromise;
import com.bean.core.json.UMSJSONObject;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.mirotix.android.wahoo.R;
import com.mirotix.android.wahoo.account.AccountManager;
import com.mirotix.android.wahoo.bean.Region;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.event.UserAvatarUpdateEvent;
import com.mirotix.android.wahoo.event.UserInfoUpdateEvent;
import com.mirotix.android.wahoo.ui.BaseActivity;
import com.mirotix.android.wahoo.ui.dialog.BottomMenuPopupDialog;
import com.mirotix.android.wahoo.utils.ImageLoader;

import app.common.CommonUtils;

import app.promise.DoneCallback;
import app.promise.FailCallback;
import app.promise.Promise;
import app.friend.model.LoginResult;
import app.friend.model.UserProfile;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.FirstWheelListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.WheelOptions;
import com.bigkoo.pickerview.view.SecondWheelListener;
import com.bigkoo.pickerview.view.ThirdWheelListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

public class PersonInfoActivity extends BaseActivity {
    /**
     * Views are bound by ButterKnife from activity_person_info; the layout_* rows are the click
     * targets routed by onViewClicked, the other views show values.
     */
    @BindView(R.id.gender)
    public TextView tvGender;
    @BindView(R.id.layout_portrait)
    public LinearLayout layoutPortrait;
    @BindView(R.id.layout_nickName)
    public RelativeLayout layoutNickName;
    @BindView(R.id.layout_gender)
    public RelativeLayout layoutGender;
    @BindView(R.id.layout_birth)
    public RelativeLayout layoutBirth;
    @BindView(R.id.layout_account)
    public RelativeLayout layoutAccount;
    @BindView(R.id.layout_region)
    public RelativeLayout layoutRegion;
    @BindView(R.id.layout_mail)
    public RelativeLayout layoutMail;
    @BindView(R.id.layout_phone)
    public RelativeLayout layoutPhone;
    @BindView(R.id.layout_signature)
    public LinearLayout layoutSignature;
    @BindView(R.id.userAvatar)
    public ImageView userAvatar;
    @BindView(R.id.nickName)
    public TextView nickName;
    @BindView(R.id.account)
    public TextView account;
    @BindView(R.id.region)
    public TextView region;
    @BindView(R.id.signature)
    public TextView signature;
    @BindView(R.id.birth)
    public TextView birth;
    @BindView(R.id.phone)
    public TextView phone;
    @BindView(R.id.mail)
    public TextView mail;
    /**
     * Current profile; null when AccountManager has none, and replaced after each gender save and
     * each UserInfoUpdateEvent that is not an avatar event.
     */
    public UserProfile user;
    public DatePickerDialog datePickerDialog;

    /**
     * Opens a year/month/day picker seeded with the stored birthday when one is set, otherwise
     * with the current date, and hands the picked date to updateBirth.
     */
    private void datePicker() {
        Date selectedDate = new Date();
        String birthday = user.birthday;
        if (!CommonUtils.isEmpty(birthday)) {
            // 初始化日历
            try {
                selectedDate = TimeUtils.string2Date(birthday, new SimpleDateFormat("yyyy-MM-dd"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        // 日期控件
        OnTimeSelectListener timeListener = (date, v) -> {//选中事件回调
            // The picked date is written in the same yyyy-MM-dd pattern used for parsing, so
            // picking 5 March 1990 sends "1990-03-05".
            String dateStr = TimeUtils.millis2String(date.getTime(), new SimpleDateFormat("yyyy-MM-dd"));
            updateBirth(dateStr);
        };

        // 2 为时间选择器类型
        PickerOptions pickerOptions = new PickerOptions(2);
        // Type 2 builds the time picker; the listener and the seeded calendar are set directly on
        // the options object.
        pickerOptions.context = this;
        pickerOptions.timeSelectListener = timeListener;
        pickerOptions.date = calendar;
        pickerOptions.labelYear = getString(R.string.lable_year);
        pickerOptions.labelMonth = getString(R.string.lable_month);
        pickerOptions.labelDay = getString(R.string.lable_day);
        // Empty captions for hours, minutes and seconds leave only the year, month and day labels
        // filled.
        pickerOptions.labelHours = "";
        pickerOptions.labelMinutes = "";
        pickerOptions.labelSeconds = "";
        new TimePickerView(pickerOptions).show();
    }

    /**
     * Phone editing depends on the server check: a true result opens PhoneEditActivity, false
     * shows a toast saying a password must be set first.
     */
    private void editPhone() {
        UMSPromise<Boolean> promise = GroukSdk.getInstance().checkSetPass();
        // The UMSPromise is used through the app.promise.Promise type to attach done and fail
        // callbacks.
        Promise<Boolean> checkPromise = (Promise<Boolean>) promise;
        checkPromise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean canSetPass) {
                if (isDestroyed()) {
                    return;
                }
                // The done callback may run off the main thread, so the activity start or toast is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (canSetPass) {
                            CommonUtils.startActivity(PhoneEditActivity.class);
                        } else {
                            ToastUtils.showShort(R.string.can_not_edit_with_out_set_pwd);
                        }
                    }
                });
            }
        });
        // A failed check shows the exception's message as a short toast.
        checkPromise.fail(new FailCallback() {
            @Override
            public void onFail(Throwable ex) {
                ToastUtils.showShort(ex.getMessage());
            }
        });

    }

    /**
     * Region tree read from regions.json on the first region edit and reused for every later pick.
     */
    public Region mRegion;
    /**
     * Wheel indices confirmed in the last region pick, used as the picker's starting positions;
     * all start at 0.
     */
    public int selection1, selection2, selection3;

    /**
     * When no region data is cached, reads the asset on an IO thread and opens the picker in
     * onSuccess; onCancel and onFail do nothing, so the picker is not shown if loading fails.
     */
    private void editRegion() {
        if (mRegion == null) {
            ThreadUtils.executeByIo(new ThreadUtils.Task<Region>() {
                @Override
                public Region doInBackground() throws Throwable {
                    InputStream is = getAssets().open("regions.json");
                    InputStreamReader inputStreamReader = null;
                    try {
                        inputStreamReader = new InputStreamReader(is, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    try {
                        // Lines are joined without separators, which leaves the JSON text intact
                        // since line breaks are only whitespace between tokens.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Both the asset stream and its reader are closed in finally, whether or
                        // not reading threw.
                        is.close();
                        if (inputStreamReader != null) {
                            inputStreamReader.close();
                        }
                    }

                    // Gson maps the whole document onto Region in one call.
                    return GsonUtils.fromJson(sb.toString(), Region.class);
                }


                @Override
                public void onSuccess(Region region) {
                    mRegion = region;
                    showRegisonPicker();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onFail(Throwable t) {

                }
            });
        } else {
            showRegisonPicker();
        }

    }

    /**
     * Only the gender row calls this. On a true result it copies "gender" from the sent json onto
     * user, keeping the current value if the key is absent, saves, reloads the profile from
     * AccountManager and re-renders every field.
     */
    private void editUserInfo(final UMSJSONObject json) {
        UMSPromise<Boolean> promise = GroukSdk.getInstance().updateUserInfo(json);
        Promise<Boolean> updatePromise = (Promise<Boolean>) promise;
        updatePromise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(final Boolean result) {
                runOnUiThread(() -> {
                    // The destroyed check runs on the UI thread so no views are touched after the
                    // activity is gone.
                    if (isDestroyed() || !result) {
                        return;
                    }
                    user.setGender(json.getValueAsInt("gender", user.getGender()));
                    AccountManager.saveUserInfo(user);
                    user = AccountManager.getUserInfo();
                    initUserInfo();
                });
            }
        });
        updatePromise.fail(e -> {

        });
    }

    /**
     * Thin wrapper so the gender row can show its choices with the current value preselected at
     * defautlIndex.
     */
    private void showChooseDialog(String[] items, OnItemClickListener listener, int defautlIndex) {
        BottomMenuPopupDialog.showMenus(this, items, listener, true, defautlIndex);
    }

    /**
     * Builds the three-level picker. citiesList[i] is the sub list of entry i, and
     * districtsList[i][j] is the sub list of entry i's j-th child, so entry 2 with 3 children
     * yields districtsList.get(2) holding 3 lists.
     */
    private void showRegisonPicker() {
        List<Region.SelectorDataBean> provinces = mRegion.getSelectorData();
        List<List<Region.SelectorDataBean>> citiesList = new ArrayList<>();

        for (int i = 0; i < provinces.size(); i++) {//遍历一级区域
            citiesList.add(provinces.get(i).getSub());
        }

        // Sized to the first-level count so the outer index lines up with provinces and
        // citiesList.
        List<List<List<Region.SelectorDataBean>>> districtsList = new ArrayList<>(provinces.size());
        for (int i = 0; i < provinces.size(); i++) {//遍历一级区域
            List<List<Region.SelectorDataBean>> cityList = new ArrayList<>();//该区域下各二级区域的三级列表
            for (int j = 0; j < provinces.get(i).getSub().size(); j++) {//遍历该区域的所有二级区域
                cityList.add(provinces.get(i).getSub().get(j).getSub());
            }
            //添加三级列表
            districtsList.add(cityList);
        }

        // Positions are stored in selection1 to selection3 before any early return, so reopening
        // restores even a pick that was not saved.
        OnOptionsSelectListener optionsSelectListener = new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String provinceItem = provinces.get(options1).getPickerViewText();
                String cityItem = citiesList.get(options1).get(options2).getPickerViewText();
                String districtItem = districtsList.get(options1).get(options2).get(options3).getPickerViewText();

                selection1 = options1;
                selection2 = options2;
                selection3 = options3;
                // Any first-level entry other than "中国" clears the second and third names, so only
                // the first-level name is saved.
                if (!provinceItem.equals("中国")) {//将区域选择为国外的区域时候，二三级置空
                    cityItem = "";
                    districtItem = "";
                }

                // Index 0 of the first level is not saved: the positions are kept but updateRegion
                // is not called.
                if (options1 == 0) {//选中第一项时不更新
                    return;
                }
                // The three names map to country, province and city on the server side.
                updateRegion(provinceItem, cityItem, districtItem);
            }
        };

        // 1 为条件选择器类型
        PickerOptions pickerOptions = new PickerOptions(1);
        // Type 1 builds the options picker, seeded with the previous selections.
        pickerOptions.context = this;
        pickerOptions.optionsSelectListener = optionsSelectListener;
        pickerOptions.option1 = selection1;
        pickerOptions.option2 = selection2;
        pickerOptions.option3 = selection3;
        OptionsPickerView pickerView = new OptionsPickerView<>(pickerOptions);

        // 设置三级数据
        WheelOptions wheels = pickerView.wheelOptions;
        // The lists are set on the WheelOptions directly and adapters are attached by hand; the
        // second and third wheels first show the children of entry 0 and of its first child.
        wheels.firstItems = provinces;
        wheels.secondItems = citiesList;
        wheels.thirdItems = districtsList;
        wheels.firstWheel.setAdapter(new ArrayWheelAdapter<>(provinces));
        wheels.firstWheel.setCurrentItem(0);
        List secondItems = wheels.secondItems;
        if (secondItems != null) {
            wheels.secondWheel.setAdapter(new ArrayWheelAdapter<>((List) secondItems.get(0)));
        }
        WheelView secondWheel = wheels.secondWheel;
        // Re-applies the current index after the adapter swap so the wheel position is checked
        // against the new list.
        secondWheel.setCurrentItem(secondWheel.getCurrentItem());
        List thirdItems = wheels.thirdItems;
        if (thirdItems != null) {
            wheels.thirdWheel.setAdapter(new ArrayWheelAdapter<>((List) ((List) thirdItems.get(0)).get(0)));
        }
        WheelView thirdWheel = wheels.thirdWheel;
        thirdWheel.setCurrentItem(thirdWheel.getCurrentItem());
        wheels.firstWheel.setIsOptions(true);
        wheels.secondWheel.setIsOptions(true);
        wheels.thirdWheel.setIsOptions(true);
        // A wheel with a null list is hidden; citiesList and districtsList are built above as new
        // lists, so here both wheels are shown.
        if (wheels.secondItems == null) {
            wheels.secondWheel.setVisibility(View.GONE);
        } else {
            wheels.secondWheel.setVisibility(View.VISIBLE);
        }
        if (wheels.thirdItems == null) {
            wheels.thirdWheel.setVisibility(View.GONE);
        } else {
            wheels.thirdWheel.setVisibility(View.VISIBLE);
        }
        // The first and second wheel listeners are installed only when linkage is on, and the
        // third only when a selectChangeListener is also set.
        wheels.firstWheelListener = new FirstWheelListener(wheels);
        wheels.secondWheelListener = new SecondWheelListener(wheels);
        if (wheels.linkage) {
            wheels.firstWheel.setOnItemSelectedListener(wheels.firstWheelListener);
        }
        if (wheels.linkage) {
            wheels.secondWheel.setOnItemSelectedListener(wheels.secondWheelListener);
        }
        if (wheels.linkage && wheels.selectChangeListener != null) {
            wheels.thirdWheel.setOnItemSelectedListener(new ThirdWheelListener(wheels));
        }

        // 恢复上次选中的位置
        WheelOptions currentWheels = pickerView.wheelOptions;
        // Restores the saved positions. With linkage, the second and third adapters are swapped
        // for the lists under option1 and option2 before their indices are set, so a saved (3,1,0)
        // shows entry 3's children and the children of its second child with the first one
        // selected.
        if (currentWheels != null) {
            PickerOptions options = pickerView.pickerOptions;
            int option1 = options.option1;
            int option2 = options.option2;
            int option3 = options.option3;
            if (currentWheels.linkage) {
                if (currentWheels.firstItems != null) {
                    currentWheels.firstWheel.setCurrentItem(option1);
                }
                List currentSecondItems = currentWheels.secondItems;
                if (currentSecondItems != null) {
                    currentWheels.secondWheel.setAdapter(new ArrayWheelAdapter<>((List) currentSecondItems.get(option1)));
                    currentWheels.secondWheel.setCurrentItem(option2);
                }
                List currentThirdItems = currentWheels.thirdItems;
                if (currentThirdItems != null) {
                    currentWheels.thirdWheel.setAdapter(
                            new ArrayWheelAdapter<>((List) ((List) currentThirdItems.get(option1)).get(option2)));
                    currentWheels.thirdWheel.setCurrentItem(option3);
                }
            } else {
                // Without linkage the indices are set directly against the adapters already
                // attached.
                currentWheels.firstWheel.setCurrentItem(option1);
                currentWheels.secondWheel.setCurrentItem(option2);
                currentWheels.thirdWheel.setCurrentItem(option3);
            }
        }
        pickerView.show();
    }

    /**
     * Saves a new birthday; the loading indicator is shown before the request and dismissed on
     * both success and failure.
     */
    private void updateBirth(String birthday) {
        startLoading("");
        // Each profile update here sends the current login user's sign together with the changed
        // fields.
        UMSJSONObject extParams = UMSJSONObject.newObject()
                .append("birthday", birthday)
                .append("sign", GroukSdk.getInstance().currentLoginUser().sign);
        UMSPromise<Boolean> promise = GroukSdk.getInstance().updateUserInfo(extParams);
        Promise<Boolean> updatePromise = (Promise<Boolean>) promise;
        updatePromise.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(final Boolean result) {
                // The indicator is dismissed before the destroyed check, so it is cleared even
                // when the result is discarded.
                runOnUiThread(() -> stopLoading());

                if (isDestroyed()) {
                    return;
                }
                if (result) {
                    // Only a true result changes the label, the profile and the saved copy.
                    runOnUiThread(() -> {
                        // 保存生日
                        birth.setText(birthday);
                        user.setBirthday(birthday);
                        AccountManager.saveUserInfo(user);
                    });
                }
            }
        });
        updatePromise.fail(e -> {
            runOnUiThread(() -> stopLoading());
        });
    }

    /**
     * Supplies the account text and the hasUpdateAccount flag that decides whether the account row
     * may be edited.
     */
    public LoginResult loginResult;

    @Override
    public void afterCreated() {
        // Both values are read from AccountManager; the views are filled only when a profile
        // exists.
        loginResult = AccountManager.getCurrentLoginResult();
        user = AccountManager.getUserInfo();
        if (user != null) {
            initUserInfo();
        }

        // Registration must be paired with the unregister in onDestroy so events stop arriving
        // after the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    /**
     * Renders every field from user and loginResult; it returns at once when user is null and is
     * called again after gender saves and update events.
     */
    public void initUserInfo() {
        if (user == null) {
            return;
        }
        account.setText(loginResult == null ? null : loginResult.pegasusUser.account);
        nickName.setText(user.nickName);
        //用户性别
        String gender = getString(R.string.secret_gender);
        // Gender codes 0, 1 and 2 map to secret, boy and girl; any other value keeps the secret
        // label.
        if (user.gender == 0) {
            gender = getString(R.string.secret_gender);
        } else if (user.gender == 1) {
            gender = getString(R.string.boy);
        } else if (user.gender == 2) {
            gender = getString(R.string.girl);
        }
        tvGender.setText(gender);
        birth.setText(user.birthday);
        // Region text is the country followed by non-blank province and city, joined by single
        // spaces, so a country with an empty province and city shows just the country; no country
        // gives empty text.
        if (!CommonUtils.isEmpty(user.country)) {
            region.setText(user.country);
            if (!CommonUtils.isBlank(user.province)) {
                region.append(" " + user.province);
            }
            if (!CommonUtils.isBlank(user.city)) {
                region.append(" " + user.city);
            }
        } else {
            region.setText("");
        }
        mail.setText("");
        // The line count is known only after layout, so a one-shot pre-draw listener sets
        // alignment: a multi-line signature uses CENTER_VERTICAL alone, a single line is also
        // pushed to the end. It removes itself so it runs once per render.
        signature.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (signature.getLineCount() > 1) {
                    signature.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    signature.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                }
                signature.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        signature.setText(user.sign);
        phone.setText(user.phone);
        // The avatar source is built from the user id with the current time in milliseconds, which
        // differs on each render.
        ImageLoader.displayUserAvatar(this,
                ImageLoader.generateAvatarById(user.id, String.valueOf(System.currentTimeMillis())), userAvatar);
    }


    @Override
    public int getLayoutResource() {
        return R.layout.activity_person_info;
    }

    /**
     * Routes each profile row to its editor; the mail row has no action.
     */
    @OnClick({R.id.layout_account, R.id.layout_signature, R.id.layout_nickName, R.id.layout_gender, R.id.layout_birth,
            R.id.layout_region, R.id.layout_mail, R.id.layout_phone, R.id.layout_portrait})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.layout_portrait:
                CommonUtils.startActivity(PersonalAvatarActivity.class);
                break;
            case R.id.layout_nickName:
                UserInfoEditActivity.editNickName(nickName.getText().toString());
                break;
            case R.id.layout_signature:
                UserInfoEditActivity.editSign(signature.getText().toString());
                break;
            case R.id.layout_gender:
                // The current gender code is the dialog's preselected item, and menu positions 0,
                // 1 and 2 match the gender codes shown by initUserInfo.
                int sel = user == null ? 0 : user.gender;
                showChooseDialog(new String[]{getString(R.string.secret_gender), getString(R.string.boy),
                        getString(R.string.girl)}, new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Picking the already selected item sends no request.
                        if (position == sel) {
                            return;
                        }
                        // The picked position is sent as the new gender code.
                        UMSJSONObject jsonObject = UMSJSONObject.newObject()
                                .append("gender", position)
                                .append("sign", GroukSdk.getInstance().currentLoginUser().sign);
                        editUserInfo(jsonObject);
                    }
                }, sel);
                break;
            case R.id.layout_birth:
                datePicker();
                break;
            case R.id.layout_account:
                // The account row opens the editor only when both profile and login result are
                // loaded and hasUpdateAccount is false; otherwise the repeat-edit error toast is
                // shown.
                if (user == null || loginResult == null || loginResult.hasUpdateAccount) {
                    // 重复修改账号
                    ToastUtils.showShort(getString(R.string.error_account_edit_twice));
                } else {
                    UserInfoEditActivity.editAccount(account.getText().toString());
                }
                break;
            case R.id.layout_region:
                editRegion();
                break;
            case R.id.layout_mail:
                break;
            case R.id.layout_phone:
                // Phone editing starts only once a profile has been loaded.
                if (user != null) {
                    editPhone();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown, ending the EventBus registration made in
        // afterCreated.
        EventBus.getDefault().unregister(this);
    }

    /**
     * UserAvatarUpdateEvent is a subtype of the parameter type, so it is tested first: it only
     * swaps the avatar image, while any other update event reloads loginResult and user and
     * re-renders all fields.
     */
    @Subscribe
    public void onReceive(UserInfoUpdateEvent event) {
        if (event instanceof UserAvatarUpdateEvent) {
            ImageLoader.displayUserAvatar(this, ((UserAvatarUpdateEvent) event).getNewAvatar(), userAvatar);
        } else {
            loginResult = AccountManager.getCurrentLoginResult();
            user = AccountManager.getUserInfo();
            initUserInfo();
        }
    }

    /**
     * Saves the region chosen in the picker; province and city arrive empty for any first-level
     * entry other than "中国".
     */
    public void updateRegion(String country, String province, String city) {
        startLoading("");
        UMSJSONObject extParams = UMSJSONObject.newObject()
                .append("country", country)
                .append("province", province)
                .append("city", city)
                .append("sign", GroukSdk.getInstance().currentLoginUser().sign);
        UMSPromise<Boolean> promise = GroukSdk.getInstance().updateUserInfo(extParams);
        Promise<Boolean> updatePromise = (Promise<Boolean>) promise;
        updatePromise.done(new DoneCallback<Boolean>() {

            @Override
            public void onDone(Boolean result) {
                runOnUiThread(() -> stopLoading());

                if (isDestroyed()) {
                    return;
                }

                // On a true result the three fields, the label and the saved copy are updated
                // together, with the label joined as in initUserInfo.
                if (result) {
                    runOnUiThread(() -> {
                        user.setCountry(country);
                        user.setProvince(province);
                        user.setCity(city);

                        region.setText(country);
                        if (!CommonUtils.isBlank(province)) {
                            region.append(" " + province);
                        }
                        if (!CommonUtils.isBlank(city)) {
                            region.append(" " + city);
                        }
                        AccountManager.saveUserInfo(user);
                    });
                }
            }
        });
        updatePromise.fail(new FailCallback() {

            @Override
            public void onFail(Throwable ex) {
                // On failure the indicator is cleared and the exception's message is shown on the
                // UI thread.
                runOnUiThread(() -> {
                    stopLoading();

                    ToastUtils.showShort(ex.getMessage());
                });
            }
        });
    }
}
