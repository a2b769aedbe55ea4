/*
 * Shows the panel for a search that found nothing: the user can report the keyword for one
 * channel, and a promoted app button is offered. Channel names and ids load on a background thread
 * into channelMap. The checked radio button sets final_choose_channel_id, which the confirm click
 * sends first to a viability check on an io thread and then, for result 2, to a report request. A
 * successful report saves the keyword in the "sharedpsearchwords" preferences and posts a
 * ControlCircleStateEvent, whose handler swaps the report form for a finish message; a keyword
 * saved earlier posts the same event as soon as the view is built. The promote buttons open a deep
 * link when the promoted package is installed and a web url otherwise, and are rewired on each
 * resume.
 */
package com.quamevan.player.search;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamevan.player.common.LogUtil;
import com.quamevan.player.common.SharedPreferencesUtil;
import com.quamevan.player.common.TextUtil;
import com.quamevan.player.common.ToastUtils;
import com.quamevan.player.common.UtilBase;
import com.quamevan.player.utils.ReqResourceUtil;
import com.wmshua.player.db.film.DBFilmManager;
import com.wmshua.player.db.film.bean.Channel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchNoDataFragment extends Fragment {
    private static final String TAG = "SearchNoDataFragment";
    /**
     * Report form; it is hidden and view_report_finish is shown when a ControlCircleStateEvent
     * with isStartWork set arrives.
     */
    private ConstraintLayout cl_report;
    private RadioGroup mRadioGroup;
    /**
     * Disabled while a report attempt runs; each outcome path re-enables it, and so does every
     * received event.
     */
    private Button bt_report_confirm;
    private Button bt_promote_app;
    /**
     * Promote button inside the finish view, wired exactly like bt_promote_app.
     */
    private Button btReportAfterProBt;
    private RelativeLayout view_report_finish;
    private TextView tvFinishMessage;
    /**
     * Starts at 1 until initChannelData finishes. It then becomes the id of the checked channel,
     * or null if no channel has that name.
     */
    private Long final_choose_channel_id = 1L;
    /**
     * Channel name, as shown on the radio buttons, to channel id. Lookups use button text, so
     * labels must match the stored names. It stays empty until the background load posts its
     * results.
     */
    private Map<String, Long> channelMap = new HashMap<>();
    /**
     * Latest viability check, kept so a new click or onDestroy can dispose it.
     */
    private Disposable disposable;
    /**
     * Read from the fragment arguments; displayPro is the copy formatted for the search word.
     */
    private PromoteInfo rawPromoteInfo;
    /**
     * Null when the arguments lack promote info or a keyword, which makes updatePromoteBt do
     * nothing.
     */
    private PromoteInfo displayPro;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs before the view exists, so the channel list may arrive before or after
        // onCreateView; the posted runnable allows for a null radio group.
        initChannelData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks installation on every resume, so coming back after installing the promoted app
        // switches both buttons from the download url to the deep link.
        updatePromoteBt();
    }

    /**
     * Does nothing until displayPro is set and while there is no context. Each call replaces both
     * buttons' text and click listeners rather than adding to them; the null checks cover buttons
     * not yet found in the layout.
     */
    private void updatePromoteBt() {
        if (displayPro != null && getContext() != null) {
            // Installed: buttons show install_caption and open deeplink. Not installed: buttons
            // show name and open url.
            boolean appIsInstalled = UtilBase.isAppInstalled(getContext(), displayPro.getData().getPackageName());
            if (appIsInstalled) {
                if (bt_promote_app != null) {
                    bt_promote_app.setText(displayPro.getData().install_caption);
                    bt_promote_app.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent promoteDeepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(displayPro.getData().deeplink));
                            // Restricting the intent to the promoted package keeps other apps that
                            // handle the same link from receiving it; if that package cannot
                            // handle it, startActivity throws and the catch shows the toast.
                            promoteDeepLinkIntent.setPackage(displayPro.getData().packageName);
                            try {
                                startActivity(promoteDeepLinkIntent);
                            } catch (Exception e) {
                                ToastUtils.show("打开推荐应用出错: " + e.getMessage());
                                LogUtil.e(e);
                            }
                        }
                    });
                }

                if (btReportAfterProBt != null) {
                    btReportAfterProBt.setText(displayPro.getData().install_caption);
                    btReportAfterProBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent promoteDeepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(displayPro.getData().deeplink));
                            promoteDeepLinkIntent.setPackage(displayPro.getData().packageName);
                            try {
                                startActivity(promoteDeepLinkIntent);
                            } catch (Exception e) {
                                ToastUtils.show("打开推荐应用出错: " + e.getMessage());
                                LogUtil.e(e);
                            }
                        }
                    });
                }

            } else {
                if (bt_promote_app != null) {
                    bt_promote_app.setText(displayPro.getData().name);
                    bt_promote_app.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any app able to view the url may open it; the promote report is sent
                            // just before, and an exception from either call shows the error
                            // toast.
                            Intent promoteUrlLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(displayPro.getData().getUrl()));
                            try {
                                //report promote
                                PromoteAppHelper.Companion.reportPromote();
                                startActivity(promoteUrlLinkIntent);
                            } catch (Exception e) {
                                ToastUtils.show("打开推荐应用出错: " + e.getMessage());
                                LogUtil.e(e);
                            }

                        }
                    });
                }

                if (btReportAfterProBt != null) {
                    btReportAfterProBt.setText(displayPro.getData().name);
                    btReportAfterProBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent promoteUrlLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(displayPro.getData().getUrl()));
                            try {
                                PromoteAppHelper.Companion.reportPromote();
                                startActivity(promoteUrlLinkIntent);
                            } catch (Exception e) {
                                ToastUtils.show("打开推荐应用出错: " + e.getMessage());
                                LogUtil.e(e);
                            }
                        }
                    });
                }

            }
        }
    }


    /**
     * Reads the channel list off the main thread, then moves to the main thread before touching
     * the map, the radio group or the chosen id.
     */
    public void initChannelData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Channel> channels = DBFilmManager.getChannel(getContext());
                // The map and the id are set on the main thread, where the radio listener uses them.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        for (Channel channel : channels) {
                            // With duplicate names, the channel that comes later in the list wins.
                            channelMap.put(channel.getName(), channel.getId());
                        }
                        // Replaces the default 1 with the id of the checked channel, which is the
                        // film channel when the user never touches the radio group.
                        RadioButton checked = mRadioGroup == null ? null : mRadioGroup.findViewById(mRadioGroup.getCheckedRadioButtonId());
                        final_choose_channel_id = channelMap.get(checked != null ? checked.getText().toString() : TextUtil.getString(R.string.film));
                    }
                });
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // A check still running would otherwise end on a detached fragment.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * The bundle keys here must match the ones read back in onCreateView.
     */
    public static SearchNoDataFragment newSearchNoDataFragmentInstance(String keyword, PromoteInfo promoteRaw) {
        SearchNoDataFragment noDataFragment = new SearchNoDataFragment();
        Bundle bundle = new Bundle();
        bundle.putString("search_word", keyword);
        bundle.putParcelable("PROMOTE_INFO", promoteRaw);
        noDataFragment.setArguments(bundle);
        return noDataFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout params on the root of the XML; the
        // fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_search_no_data_layout, null);
        cl_report = view.findViewById(R.id.cl_report);
        mRadioGroup = view.findViewById(R.id.radio_group_choose_channel);
        bt_report_confirm = view.findViewById(R.id.bt_report_confirm);
        bt_promote_app = view.findViewById(R.id.bt_promote_app);
        view_report_finish = view.findViewById(R.id.view_report_finish);
        tvFinishMessage = view.findViewById(R.id.tv_report_finish_message);
        btReportAfterProBt = view.findViewById(R.id.bt_report_after_promote);

        String search_word = "";
        final String finalKeyWord;
        Bundle arguments = getArguments();
        if (arguments != null) {
            search_word = arguments.getString("search_word");
            rawPromoteInfo = arguments.getParcelable("PROMOTE_INFO");

            // Promote info is formatted only when both it and a non-empty keyword arrived.
            if (rawPromoteInfo != null && !TextUtil.isEmpty(search_word)) {
                displayPro = PromoteAppHelper.Companion.formatPromoteInfo(rawPromoteInfo, search_word);
                updatePromoteBt();
            }
        }

        // The view fields above must already be set: a MAIN-mode subscriber posted to from the
        // main thread runs at once, and the handler touches cl_report and view_report_finish. In
        // this branch the radio and confirm listeners are never installed.
        if (SharedPreferencesUtil.instance("sharedpsearchwords").isContainsKey(getContext(), search_word)) {
            EventBus.getDefault().post(new ControlCircleStateEvent(true, TextUtil.getString(R.string.already_reported)));
        } else {
            mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton radioButton = view.findViewById(checkedId);
                    String text = radioButton.getText().toString();
                    // Empty text keeps the previous id; otherwise the id is looked up by name,
                    // giving null for an unknown name. For example, checking a button whose label
                    // maps to id 3 sets the id to 3.
                    if (text.length() > 0) {
                        final_choose_channel_id = channelMap.get(text);
                    }
                }
            });
            // make_sure_upload is a format string that receives the keyword.
            bt_report_confirm.setText(String.format(TextUtil.getString(R.string.make_sure_upload), search_word));
            finalKeyWord = search_word;
            bt_report_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so repeated taps cannot start a second check. Every branch
                    // below re-enables it, except result 2, which leaves that to the report
                    // callback.
                    bt_report_confirm.setEnabled(false);
                    //关键词是否已经上报过了
                    boolean isContainsKey = SharedPreferencesUtil.instance("sharedpsearchwords").isContainsKey(getContext(), finalKeyWord);
                    if (isContainsKey) {
                        //关键词上报重复点击
                        EventBus.getDefault().post(new ControlCircleStateEvent(true, TextUtil.getString(R.string.prohibit_repeated_reporting)));
                        bt_report_confirm.setEnabled(true);
                    } else {
                        //关键词可以上报了

                        final Callback<String> callback = new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                String msg = response.body();
                                // Only a non-null body containing "OK" counts as success. Anything
                                // else, including the null body Retrofit gives for an error
                                // status, shows the response-error toast.
                                if (msg != null && msg.contains("OK")) {
                                    // Stores keyword to channel id, which is what the checks at
                                    // view creation and on click look for. The application context
                                    // is used because the fragment may have detached while the
                                    // request ran.
                                    SharedPreferencesUtil.instance("sharedpsearchwords").saveData(UtilBase.getAppContext(), finalKeyWord, final_choose_channel_id);
                                    EventBus.getDefault().post(new ControlCircleStateEvent(true, TextUtil.getString(R.string.report_success)));
                                } else {
                                    ToastUtils.show(R.string.report_fail_response_err);
                                }
                                bt_report_confirm.setEnabled(true);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                bt_report_confirm.setEnabled(true);
                                ToastUtils.show(R.string.report_failure);
                            }
                        };

                        // Disposing the earlier check makes sure only the latest click's result
                        // reaches the UI.
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                                // Runs on an io thread because of subscribeOn. The channel id is
                                // read here, and read again by reqResource when result 2 is
                                // handled on the main thread, so a radio change in between affects
                                // only the second read.
                                int viable = DBFilmManager.requestViable(getContext(), finalKeyWord, final_choose_channel_id);
                                // One value is emitted and onComplete is never called, so the
                                // subscription only ends when disposed, by the next click or
                                // onDestroy.
                                emitter.onNext(viable);
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) throws Exception {
                                // Result 0 or 1 shows a toast and re-enables the button. Result 2
                                // sends the report and keeps the button disabled until the
                                // callback answers.
                                switch (integer) {
                                    case 0:
                                        //资源已下线
                                        ToastUtils.show(TextUtil.getString(com.quamevan.player.base.R.string.source_already_offline));
                                        bt_report_confirm.setEnabled(true);
                                        break;
                                    case 1:
                                        //资源已存在
                                        ToastUtils.show(TextUtil.getString(com.quamevan.player.base.R.string.source_already_exist));
                                        bt_report_confirm.setEnabled(true);
                                        break;
                                    case 2:
                                        //请求后台上报
                                        ReqResourceUtil.reqResource(getContext(), finalKeyWord, final_choose_channel_id, callback);
                                        break;
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // An exception from requestViable lands here: the button comes
                                // back, and the error is logged without a toast.
                                bt_report_confirm.setEnabled(true);
                                LogUtil.e(throwable);
                            }
                        });
                    }
                }
            });

        }
        return view;
    }

    /**
     * Delivered on the main thread. Because the default bus is used, events posted by any
     * registered instance of this fragment reach every instance. Every event re-enables the
     * confirm button, but only isStartWork swaps the panels and shows the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ControCircleState(ControlCircleStateEvent event) {
        if (event.isStartWork) {
            cl_report.setVisibility(View.GONE);
            view_report_finish.setVisibility(View.VISIBLE);
            tvFinishMessage.setText(event.message);
        }
        bt_report_confirm.setEnabled(true);
    }


    /**
     * Every post in this file passes true, with the message to show in the finish view.
     */
    public static class ControlCircleStateEvent {
        public boolean isStartWork;
        public String message;

        public ControlCircleStateEvent(boolean isStartWork, String message) {
            this.isStartWork = isStartWork;
            this.message = message;
        }
    }

    /**
     * Promote response carried through the fragment arguments as a Parcelable. The constructor
     * that reads a Parcel and writeToParcel must keep the same order: code, msg, data.
     */
    public static class PromoteInfo implements Parcelable {

        int code;
        String msg;
        Data data;

        protected PromoteInfo() {
        }

        protected PromoteInfo(int code, String msg, Data data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }


        protected PromoteInfo(Parcel in) {
            code = in.readInt();
            msg = in.readString();
            // Data's class loader lets the nested Parcelable be rebuilt; a null data written by
            // writeParcelable reads back as null.
            data = in.readParcelable(Data.class.getClassLoader());
        }

        /**
         * Used by Bundle.getParcelable in onCreateView to rebuild the object after the arguments
         * are restored.
         */
        public static final Creator<PromoteInfo> CREATOR = new Creator<PromoteInfo>() {
            @Override
            public PromoteInfo createFromParcel(Parcel in) {
                return new PromoteInfo(in);
            }

            @Override
            public PromoteInfo[] newArray(int size) {
                return new PromoteInfo[size];
            }
        };

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(code);
            dest.writeString(msg);
            dest.writeParcelable(data, flags);
        }



        /**
         * The parcel order is name, packageName, deeplink, url, install_caption, which differs
         * from the order the fields are declared in. Reading and writing must follow that same
         * order, or the strings land in the wrong fields.
         */
        static class Data implements Parcelable {

            String packageName;
            String deeplink;
            String name;
            String url;
            /**
             * Button label used when the promoted package is installed; name is used when it is
             * not.
             */
            String install_caption;

            protected Data(String name, String packageName, String deeplink, String url, String install_caption) {
                this.name = name;
                this.packageName = packageName;
                this.deeplink = deeplink;
                this.url = url;
                this.install_caption = install_caption;
            }


            protected Data(Parcel in) {
                name = in.readString();
                packageName = in.readString();
                deeplink = in.readString();
                url = in.readString();
                install_caption = in.readString();
            }

            public static final Creator<Data> CREATOR = new Creator<Data>() {
                @Override
                public Data createFromParcel(Parcel in) {
                    return new Data(in);
                }

                @Override
                public Data[] newArray(int size) {
                    return new Data[size];
                }
            };

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public String getDeeplink() {
                return deeplink;
            }

            public void setDeeplink(String deeplink) {
                this.deeplink = deeplink;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getInstall_caption() {
                return install_caption;
            }

            public void setInstall_caption(String install_caption) {
                this.install_caption = install_caption;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Must stay in step with the reading order of the Parcel constructor above.
                dest.writeString(name);
                dest.writeString(packageName);
                dest.writeString(deeplink);
                dest.writeString(url);
                dest.writeString(install_caption);
            }
        }

    }

}
