/*
 * Screen of focus statistics for a date range: init loads the user's time-count records between
 * mStartDate and mEndDate, groups them by target into Classfiy buckets, sorts the buckets by their
 * share of records and keeps at most six. initView then fills the count, total and daily-average
 * texts, one row per bucket, the pie chart and the record list from that state. The three tabs
 * pick a preset range ending now, while the date dialog and the arrows set a custom range and
 * switch mCurTab to -1. Every change goes through invalidate, which must run init before initView
 * because initView reads the range, the record list and the buckets that init builds.
 */
package com.valbevio.rcdk.activity;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.valbevio.dkzxj.LogUtils;
import com.valbevio.dkzxj.R;
import com.valbevio.dkzxj.SystemUtils;
import com.valbevio.dkzxj.WxMain;
import com.valbevio.dkzxj.view.RConnerColorView;
import com.valbevio.rcdk.adapter.CountStaticsAdapter;
import com.valbevio.rcdk.database.Database;
import com.valbevio.rcdk.dialog.DateStartEndDialog;
import com.valbevio.rcdk.model.TargetModel;
import com.valbevio.rcdk.model.TimeCountModel;
import com.valbevio.rcdk.utils.DateUtil;
import com.valbevio.rcdk.view.ChartBgView;
import com.valbevio.rcdk.view.CommonTitleView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CountStaticsActivity extends BaseActivity implements View.OnClickListener {

    Database mDatabase;
    @BindView(R.id.chart)
    PieChart pieChart;
    @BindView(R.id.chart_bg)
    ChartBgView mChartBg;
    @BindView(R.id.title_bar)
    CommonTitleView commonTitleView;
    @BindView(R.id.left_arrow)
    View leftArrow;
    @BindView(R.id.right_arrow)
    View rightArrow;
    @BindView(R.id.tab1)
    TextView tab1;
    @BindView(R.id.tab2)
    TextView tab2;
    @BindView(R.id.tab3)
    TextView tab3;
    @BindView(R.id.zhuanzhucishu)
    TextView mZhuanzhucishu;
    @BindView(R.id.zongshichang)
    TextView mZongshichang;
    @BindView(R.id.rijunshichang)
    TextView mRijunshichang;
    @BindView(R.id.listview)
    RecyclerView recyclerView;
    @BindView(R.id.chart_container)
    View mChartContainer;
    @BindView(R.id.date_text)
    TextView mDateText;
    @BindView(R.id.target_container)
    LinearLayout mTargetContainer;
    /**
     * 0, 1 and 2 are the indexes of tab1..tab3 in mTabs; -1 marks a custom range from the dialog
     * or the arrows, and with it no tab is shown as selected.
     */
    private int mCurTab = 1;
    /**
     * Records in the current range; its size is the denominator of each bucket's percent, so it
     * must be loaded before any bucket is built.
     */
    private List<TimeCountModel> timeCountModelList;
    private CountStaticsAdapter countStaticsAdapter;

    /**
     * Only used as the daily-average divisor when mCurTab is -1; set from DateUtil.daySper
     * whenever the range is changed by hand.
     */
    private int mDayBetween;
    /**
     * Both bounds use the form "yyyy-MM-dd HH:mm:ss"; cutDate and the arrow handlers rely on that
     * format.
     */
    private String mStartDate;
    private String mEndDate;
    private List<View> mTabs;
    private List<Classfiy> mClassfiyList;
    /**
     * Chooses between an immediate and a 500 ms delayed chart animation in initBarChart; it stays
     * false here, so the animation starts at once.
     */
    boolean isFirst = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_statics);
        ButterKnife.bind(this);
        setWindowBlackStatusBarColor();
        init();
        initView();
        // Emits a single value (the loop runs once, with i = 0) and only writes log lines:
        // subscribeOn puts the emission and the first map on the main thread, and observeOn moves
        // the second map and the final consumer to an io thread.
        Observable.create((ObservableEmitter<Integer> emitter) -> {
            Log.d("RxjavaTest", "Observable subscribe " + Thread.currentThread().getName());
            for (int i = 0; i < 1; i++) {
                emitter.onNext(i);
            }
            emitter.onComplete();
        }).map(new Function<Integer, String>() {
            @Override
            public String apply(Integer integer) throws Exception {
                Log.d("RxjavaTest", "map1 apply " + Thread.currentThread().getName());
                return "apply " + integer;
            }
        }).observeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        Log.d("RxjavaTest", "doOnSubscribe1 " + Thread.currentThread().getName());
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        Log.d("RxjavaTest", "map2 apply " + Thread.currentThread().getName());
                        return "map2 apply " + s;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        Log.d("RxjavaTest", "doOnSubscribe2 " + Thread.currentThread().getName());
                    }
                }).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        Log.d("RxjavaTest", "map3 apply " + Thread.currentThread().getName());
                    }
                });
    }

    /**
     * Rebuilds the range and the bucket list from scratch; mClassfiyList and mTabs are recreated
     * because invalidate runs this again and initView appends the three tabs anew each time.
     */
    void init() {
        mDatabase = Database.getInstance(this);
        mClassfiyList = new ArrayList<>();
        mTabs = new ArrayList<>();
        // For a custom range (-1) the dates set by onClick are kept instead of being recomputed
        // from now.
        if (mCurTab != -1) {
            // Offsets 0, 6 and 29 days pair with the divisors 1, 7 and 30 used for the daily
            // average in initView; any other tab value falls back to 7.
            Date date = DateUtil.dateBefore(mCurTab == 0 ? 0 : mCurTab == 1 ? 6 : mCurTab == 2 ? 29 : 7);
            mStartDate = DateUtil.date2Str(date, "yyyy-MM-dd HH:mm:ss");
            mEndDate = DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss");
        }
        LogUtils.d("day test == " + mStartDate + "," + mEndDate);
        timeCountModelList = mDatabase.getAllTimeCountBetween(WxMain.getUID(), mStartDate, mEndDate);
        for (TimeCountModel timeCountModel : timeCountModelList) {
            // The first record always opens a new bucket; later records are matched against the
            // existing buckets below.
            if (mClassfiyList.size() == 0) {
                mClassfiyList.add(generateClassfiy(timeCountModel));
            } else {
                boolean match = false;
                for (Classfiy classfiy : mClassfiyList) {
                    // All records with an empty targetId or a target no longer stored share one
                    // group, "其他". Non-empty ids are compared ignoring case.
                    if ((TextUtils.isEmpty(classfiy.id) && (TextUtils.isEmpty(timeCountModel.targetId)
                            || mDatabase.getTargetById(WxMain.getUID(), timeCountModel.targetId) == null))
                            || (!TextUtils.isEmpty(classfiy.id)
                            && !TextUtils.isEmpty(timeCountModel.targetId)
                            && classfiy.id.equalsIgnoreCase(timeCountModel.targetId))) {
                        match = true;
                        classfiyAdd(classfiy, timeCountModel);
                        break;
                    }
                }
                // No bucket matched, so the record starts its own bucket, which generateClassfiy
                // counts as one record.
                if (!match) {
                    Classfiy classfiy = generateClassfiy(timeCountModel);
                    mClassfiyList.add(classfiy);
                }
            }
        }
        // Descending by percent, which is each bucket's share of the record count, not of time;
        // equal shares keep their relative order because Collections.sort is stable.
        Collections.sort(mClassfiyList, (o1, o2) -> {
            if (o1.percent < o2.percent) {
                return 1;
            } else if (o1.percent > o2.percent) {
                return -1;
            }
            return 0;
        });
        // Only the six largest buckets are kept, so later time totals and shares are computed over
        // these six alone.
        if (mClassfiyList.size() > 6) {
            mClassfiyList = mClassfiyList.subList(0, 6);
        }
    }

    /**
     * Creates a bucket already holding this one record: total becomes 1, remain gets its time and
     * percent its share of all records in range.
     */
    private Classfiy generateClassfiy(TimeCountModel timeCountModel) {
        String[] bgColoList = getResources().getStringArray(
                R.array.main_adapter_bg_color_list);
        Classfiy classfiy = new Classfiy();
        classfiy.id = timeCountModel.targetId;
        LogUtils.d("generateClassfiy = " + timeCountModel);
        TargetModel target = mDatabase.getTargetById(WxMain.getUID(), timeCountModel.targetId);
        // A blank target id or one with no stored target lands in the shared "其他" bucket with id
        // null and the first palette color, matching the rule in init.
        if (TextUtils.isEmpty(timeCountModel.targetId) || target == null) {
            classfiy.id = null;
            classfiy.name = "其他";
            classfiy.color = Color.parseColor(bgColoList[0]);
        } else {
            classfiy.name = target.name;
            classfiy.color = Color.parseColor(bgColoList[target.colorIndex]);
        }
        classfiy.total++;
        classfiy.remain += timeCountModel.remainTime;
        // Share of records, rounded: a bucket with 3 of 8 records gives 3 / 8 * 100 = 37.5, which
        // rounds to 38.
        classfiy.percent = Math.round(classfiy.total * 1.0f / timeCountModelList.size() * 100.0f);
        return classfiy;
    }

    /**
     * Adds one record to an existing bucket and recomputes its percent against the full record
     * count, so the value is final once the loop ends.
     */
    private Classfiy classfiyAdd(Classfiy classfiy, TimeCountModel timeCountModel) {
        classfiy.total++;
        classfiy.remain += timeCountModel.remainTime;
        classfiy.percent = Math.round(classfiy.total * 1.0f / timeCountModelList.size() * 100.0f);
        return classfiy;
    }

    /**
     * Sums remain over the kept buckets only; when it is 0 the float divisions that use it yield
     * NaN and Math.round turns that into 0.
     */
    private int getAllClassfiyTimeTotal() {
        int time = 0;
        for (Classfiy classfiy : mClassfiyList) {
            time += classfiy.remain;
        }
        return time;
    }

    /**
     * Fills the screen from the state built by init, so it must be called after init.
     */
    private void initView() {
        commonTitleView.setTitle("专注数据");
        commonTitleView.setTitleColor(R.color.black);
        commonTitleView.setLeftResource(R.drawable.btn_back);
        commonTitleView.setCLickListener(() -> {
            finish();
        }, null);

        mTabs.add(tab1);
        mTabs.add(tab2);
        mTabs.add(tab3);
        resetTabSelected();
        // Loads the same range again, so the texts, rows and list below use a fresh copy of the
        // records.
        timeCountModelList = mDatabase.getAllTimeCountBetween(WxMain.getUID(), mStartDate, mEndDate);
        mDateText.setText(cutDate(mStartDate) + " 至 " + cutDate(mEndDate));

        String zhuanzhu = timeCountModelList.size() + "\n专注次数";
        SpannableString mSpannableString = new SpannableString(zhuanzhu);
        // The label after the newline is drawn at 60% size; for "12\n专注次数" the newline is at 2, so
        // the span covers 3 to 7, the four label characters.
        int startPosition = zhuanzhu.indexOf("\n");
        mSpannableString.setSpan(new RelativeSizeSpan(0.6f), startPosition + 1, startPosition + 5,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mZhuanzhucishu.setText(mSpannableString);

        int totalTime = 0;
        for (TimeCountModel timeCountModel : timeCountModelList) {
            // Each record is cut to whole minutes before summing, so two records of 90000 ms add
            // up to 2 minutes rather than 3.
            totalTime += timeCountModel.remainTime / 60 / 1000;
            LogUtils.d("timeCountModel time : " + totalTime);
        }
        String zongshi = totalTime + "分" + "\n总时长";
        startPosition = zongshi.indexOf("\n");
        mSpannableString = new SpannableString(zongshi);
        mSpannableString.setSpan(new RelativeSizeSpan(0.6f), startPosition + 1, startPosition + 4,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mZongshichang.setText(mSpannableString);
        int day = 7;
        // Days to divide by: the preset tabs use fixed counts and a custom range uses mDayBetween.
        switch (mCurTab) {
            case 0:
                day = 1;
                break;
            case 1:
                day = 7;
                break;
            case 2:
                day = 30;
                break;
            default:
                day = mDayBetween;
        }
        // Integer division, so 200 minutes over 7 days shows 28.
        String rijun = (totalTime / day) + "分" + "\n日均时长";
        startPosition = rijun.indexOf("\n");
        mSpannableString = new SpannableString(rijun);
        mSpannableString.setSpan(new RelativeSizeSpan(0.6f), startPosition + 1, startPosition + 5,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mRijunshichang.setText(mSpannableString);

        String[] bgColoList = getResources().getStringArray(
                R.array.main_adapter_bg_color_list);
        // Cleared first because invalidate rebuilds every row and would otherwise stack the new
        // rows under the old ones.
        mTargetContainer.removeAllViews();
        for (Classfiy classfiy : mClassfiyList) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams layoutParams
                    = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 10;
            layoutParams.topMargin = 10;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mTargetContainer.addView(layout, layoutParams);

            TargetModel targetModel;
            if (!TextUtils.isEmpty(classfiy.id)) {
                targetModel = mDatabase.getTargetById(WxMain.getUID(), classfiy.id);
            } else {
                targetModel = new TargetModel();
                targetModel.name = "其他";
                targetModel.colorIndex = 0;
            }
            // If the target lookup fails, the row layout stays in the container but empty.
            if (targetModel != null) {
                layout.setGravity(Gravity.CENTER_VERTICAL);
                RConnerColorView pie = new RConnerColorView(this);
                pie.setSolidColor(Color.parseColor(bgColoList[targetModel.colorIndex]));
                LinearLayout.LayoutParams pieParam = new LinearLayout.LayoutParams(30, 30);
                pieParam.leftMargin = SystemUtils.getScaleSize(this, 10);
                pieParam.gravity = Gravity.CENTER_VERTICAL;
                pieParam.bottomMargin = 0;
                layout.addView(pie, pieParam);

                TextView per = new TextView(this);
                LogUtils.d("subZeroAndDot = " + subZeroAndDot("12.000000"));
                // Share of time among the kept buckets, rounded to a whole number: 30 of 120
                // minutes gives "25%"; the integer text has no dot, so subZeroAndDot leaves it
                // unchanged.
                per.setText(subZeroAndDot(String.valueOf(Math.round(classfiy.remain * 1.0f / getAllClassfiyTimeTotal() * 100f))) + "%");
                per.setTextColor(getResources().getColor(R.color.black));
                per.setTextSize(12);
                LinearLayout.LayoutParams perParam = new LinearLayout.LayoutParams(SystemUtils.getScaleSize(this, 100), ViewGroup.LayoutParams.WRAP_CONTENT);
                pieParam.gravity = Gravity.CENTER_VERTICAL;
                perParam.leftMargin = SystemUtils.getScaleSize(this, 10);
                layout.addView(per, perParam);
                TextView name = new TextView(this);
                // The name is followed directly by the bucket's time in whole minutes and 分钟.
                name.setText(classfiy.name + classfiy.remain / 60 / 1000 + "分钟");
                name.setTextColor(getResources().getColor(R.color.we_black));
                name.setTextSize(12);
                LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                nameParam.leftMargin = SystemUtils.getScaleSize(this, 10);
                layout.addView(name, nameParam);
            }

        }
        // The chart is built before the adapter; both read the lists set up by init.
        initBarChart();
        countStaticsAdapter = new CountStaticsAdapter(this, timeCountModelList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(countStaticsAdapter);

    }

    /**
     * Order matters: init must set the range and buckets before initView draws them.
     */
    private void invalidate() {
        init();
        initView();
    }

    /**
     * Trims trailing zeros and then a trailing dot only when a dot exists after the first
     * character: "12.000000" becomes "12.", then "12"; "12.50" becomes "12.5"; "100" is returned
     * unchanged.
     */
    public static String subZeroAndDot(String s) {
        if (s != null && s.indexOf(".") > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("[.]$", "");
        }
        return s;
    }

    /**
     * Clears every tab, then selects the one at mCurTab and fades its background alpha from 0 to
     * 255 over 500 ms; with -1 no tab is selected.
     */
    private void resetTabSelected() {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(false);
            if (i == mCurTab) {
                mTabs.get(i).setSelected(true);
                Drawable drawable = mTabs.get(i).getBackground();
                ValueAnimator anim = ValueAnimator.ofArgb(0, 255);
                anim.setDuration(500);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        drawable.setAlpha((int) animation.getAnimatedValue());
                    }
                });
                anim.start();
            }
        }
    }

    /**
     * Keeps the text before the first space, the date part: "2020-01-05 00:00:00" gives
     * "2020-01-05".
     */
    private String cutDate(String str) {
        return str.substring(0, str.indexOf(" "));
    }

    @Override
    @OnClick({R.id.tab1, R.id.tab2, R.id.tab3, R.id.date_text, R.id.left_arrow, R.id.right_arrow})
    public void onClick(View v) {
        // A tab click switches to its preset range; invalidate then recomputes the dates from now.
        int index = mTabs.indexOf(v);
        if (index != -1) {
            mCurTab = index;
            invalidate();
        }
        if (v == mDateText) {
            // The dialog's picks become whole-day bounds, from 00:00:00 on the start day to
            // 23:59:59 on the end day, with month and day padded to two digits.
            new DateStartEndDialog(this, (sYear, sMonth, sDay, eYear, eMonth, eDay) -> {
                mStartDate = String.format("%d-%02d-%02d", Integer.valueOf(sYear), Integer.valueOf(sMonth), Integer.valueOf(sDay));
                mEndDate = String.format("%d-%02d-%02d", Integer.valueOf(eYear), Integer.valueOf(eMonth), Integer.valueOf(eDay));
                mStartDate = mStartDate + " 00:00:00";
                mEndDate = mEndDate + " 23:59:59";
                mCurTab = -1;
                mDayBetween = DateUtil.daySper(mStartDate, mEndDate, "yyyy-MM-dd HH:mm:ss");
                invalidate();
            }, mStartDate, mEndDate).show();
        }
        // Moves the start one day earlier, so the range grows by a day and the daily average
        // divides by the new mDayBetween.
        if (v == leftArrow) {
            mStartDate = DateUtil.addDate(mStartDate, "yyyy-MM-dd HH:mm:ss", -1);
            mCurTab = -1;
            mDayBetween = DateUtil.daySper(mStartDate, mEndDate, "yyyy-MM-dd HH:mm:ss");
            invalidate();
        } else if (v == rightArrow) {
            // Moves the end one day later, again widening the range instead of shifting it.
            mEndDate = DateUtil.addDate(mEndDate, "yyyy-MM-dd HH:mm:ss", 1);
            mCurTab = -1;
            mDayBetween = DateUtil.daySper(mStartDate, mEndDate, "yyyy-MM-dd HH:mm:ss");
            invalidate();
        }
    }

    /**
     * Sets up a non-interactive pie with no hole, center text or legend, binds the buckets to it
     * and then, after layout, fits the background view to the drawn circle.
     */
    private void initBarChart() {
        pieChart.setTouchEnabled(false);

        pieChart.setEntryLabelTextSize(10f);
        pieChart.setEntryLabelColor(Color.BLACK);

        pieChart.setUsePercentValues(true);
        pieChart.setCenterTextSize(0f);


        pieChart.setHoleColor(Color.BLACK);
        pieChart.setTransparentCircleColor(getResources().getColor(R.color.translate_color));

        pieChart.setDescription(null);
        pieChart.setContentDescription("");

        // A hole radius of 0 draws a full pie rather than a ring.
        pieChart.setHoleRadius(0f);
        pieChart.setTransparentCircleRadius(0f);

        pieChart.setDrawCenterText(false);

        pieChart.setRotationEnabled(true);
        pieChart.setRotationAngle(100);

        // 隐藏标注区域
        final Legend legend = pieChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setTextSize(0f);
        legend.setEnabled(false);
        legend.setMaxSizePercent(0f);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

        // With isFirst set, the first animation waits 500 ms after this call.
        if (isFirst) {
            pieChart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pieChart.animateXY(500, 500);
                }
            }, 500);
        } else {
            pieChart.animateXY(500, 500);
        }


        bindData();
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {

            }

            @Override
            public void onNothingSelected() {
            }
        });

        // Starts the animation again after bindData, so it runs on the data just set.
        pieChart.animateXY(500, 500);

        // 按饼图的实际圆心和半径摆放背景视图
        pieChart.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The background circle is shown only when the range has records.
                    if (timeCountModelList.size() != 0) {
                        mChartBg.setVisibility(View.VISIBLE);
                    } else {
                        mChartBg.setVisibility(View.GONE);
                    }
                    // Reads the chart's private mCircleBox by reflection; it is read inside post
                    // so layout has run and the box holds the pie's real bounds.
                    Field field = PieChart.class.getDeclaredField("mCircleBox");
                    field.setAccessible(true);
                    RectF rectF = (RectF) field.get(pieChart);
                    int dim;
                    dim = (int) pieChart.getRadius();

                    // The circle's center is its box's top-left corner plus the radius on each
                    // axis; the background radius adds 2 scaled units so it shows around the pie's
                    // edge.
                    int x = (int) (rectF.left + dim);
                    int y = (int) (rectF.top + dim);
                    LogUtils.d("rectF=== " + dim + "  " + x + " " + y);
                    mChartBg.setRadius(x, y, dim + SystemUtils.getScaleSize(CountStaticsActivity.this, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds one slice per kept bucket, in the sorted order, and replaces the chart's data.
     */
    private void bindData() {

        int count = mClassfiyList.size();
        ArrayList<PieEntry> list = new ArrayList<PieEntry>();
        for (int i = 0; i < mClassfiyList.size(); i++) {
            // Slice value is the bucket's rounded share of time; with setUsePercentValues the
            // chart still renders each slice by its part of the sum of these values.
            int percent = Math.round(mClassfiyList.get(i).remain * 1.0f / getAllClassfiyTimeTotal() * 100.0f);
            LogUtils.d("percent == " + percent + " , remain = " + mClassfiyList.get(i).remain);
            list.add(new PieEntry(percent, mClassfiyList.get(i).name + ""));
        }
        PieDataSet pieDataSet = new PieDataSet(list, "");
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setSelectionShift(15f);
        ArrayList<Integer> colorList = new ArrayList<>();
        // Colors are listed in the same order as the entries, so slice i takes bucket i's color.
        for (int i = 0; i < mClassfiyList.size(); i++) {
            colorList.add(mClassfiyList.get(i).color);
        }
        pieDataSet.setColors(colorList);
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(2f);
        // Values are drawn but in a transparent color, so no percentage text appears on the
        // slices.
        pieData.setValueTextColor(Color.TRANSPARENT);
        pieData.setValueTypeface(Typeface.DEFAULT);
        pieChart.setData(pieData);
        for (IDataSet set : pieChart.getData().getDataSets()) {
            set.setDrawValues(true);
        }

        // undo all highlights
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }


    /**
     * Returns an empty string.
     */
    private String generateCenterSpannableText() {
        return "";
    }

    /**
     * One group of records sharing a target, or the "其他" group when id is null; filled by
     * generateClassfiy and classfiyAdd.
     */
    class Classfiy {
        public int color;
        public String id;
        /**
         * Sum of the records' remainTime, divided by 60 and 1000 wherever it is shown in minutes.
         */
        public int remain;
        /**
         * Rounded share of all records in range, from 0 to 100, used only to sort the buckets.
         */
        public float percent;
        /**
         * Number of records in this bucket.
         */
        public int total;
        public String name;
    }
}
