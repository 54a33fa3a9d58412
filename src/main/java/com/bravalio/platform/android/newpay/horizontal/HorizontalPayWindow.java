/*
 * Builds and shows a full-screen purchase window over an Activity, with a price header, a list of
 * payment groups on the left and the chosen method's own payment form on the right. The
 * constructor calls updateUIData(0), which picks the first method of a group, resolves the
 * currency, price and currency id for the default gear, and builds that method's form view into
 * payView. createWindow builds the view tree once, caches it in mWindow and places payView inside
 * showPM. After that, clicks on the method list rerun updateUIData and swap the form. Picks in the
 * region and currency dropdowns change the list filter or the shown price. showWindow attaches the
 * tree to the Activity's WindowManager and removeWindow detaches it on the UI thread.
 */
package com.bravalio.platform.android.newpay.horizontal;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.horizontal.adapter.AllCurrencyAdapter;
import com.bravalio.platform.android.newpay.horizontal.adapter.AllRegionAdapter;
import com.bravalio.platform.android.newpay.horizontal.adapter.PayMethodsAdapter;
import com.bravalio.platform.android.newpay.horizontal.widget.BankModel;
import com.bravalio.platform.android.newpay.horizontal.widget.CombineModel;
import com.bravalio.platform.android.newpay.horizontal.widget.CommonPayModel;
import com.bravalio.platform.android.newpay.horizontal.widget.FixedAmountModel;
import com.bravalio.platform.android.newpay.horizontal.widget.MolPayModel;
import com.bravalio.platform.android.newpay.horizontal.widget.MyCardModel;
import com.bravalio.platform.android.newpay.horizontal.widget.OneCardModel;
import com.bravalio.platform.android.newpay.horizontal.widget.VirtualBankModel;
import com.bravalio.platform.android.newpay.horizontal.widget.WebATMModel;
import com.bravalio.platform.android.newpay.model.GearInfo;
import com.bravalio.platform.android.newpay.model.PayGroup;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.PayGroupUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

public class HorizontalPayWindow {

    /**
     * View ids that act as anchors for RelativeLayout.BELOW rules in createWindow; the layout
     * relies on each one set there being distinct within the tree.
     */
    private static int NAVIGATION_BAR_ID = 1;
    private static int PRICE_CONTENT_ID = 2;
    private static int GIFTBAG_NAME_ID = 3;
    private static int SELECT_TITLE_ID = 4;
    private static int PAY_METHOD_SV_ID = 5;

    private Activity mActivity;
    /**
     * Root view built by createWindow; while it is non-null, createWindow returns it instead of
     * building again, and removeWindow sets it back to null.
     */
    private View mWindow;

    /**
     * Whether the region and currency dropdowns are open; the show/hide methods below keep these
     * in step with the dropdowns' visibility and arrow icons.
     */
    private boolean showRegions = false;
    private boolean showCurrency = false;

    private TextView regions;
    private TextView currency;
    private TextView price;
    private TextView giftbagName;
    private RelativeLayout showPM;

    /**
     * Purchase inputs fixed at construction; mDefaultPrice is the key matched against each
     * GearInfo's default amount, and the Google values are shown as-is for method "15_1".
     */
    private String mServerId;
    private String mGiftbagId;
    private String mGiftbagName;
    private String mDefaultPrice;
    private boolean showDouble = false;
    private String mGoogleCurrency;
    private String mGooglePrice;

    /**
     * Arrow icons swapped into the right-hand compound drawable of the region and currency labels
     * as their dropdowns open and close.
     */
    private Drawable reUpPic;
    private Drawable reDownPic;
    private Drawable upPic;
    private Drawable downPic;

    private AllRegionAdapter arAdapter;
    private AllCurrencyAdapter acAdapter;
    private PayMethodsAdapter pmAdapter;
    private RelativeLayout currencyLL;
    private RelativeLayout regionLL;
    private View payView;

    /**
     * Method whose form is on screen; mcm, mpm and ocm keep the last model of those types so later
     * code can reach it, while other models are held only in local variables.
     */
    private PayMethod currentPayMethod = null;
    private MyCardModel mcm = null;
    private MolPayModel mpm = null;
    private OneCardModel ocm = null;
    private Dialog loadingDialog;

    /**
     * Currency and price on screen and the currency id handed to some form models; updateUIData
     * and the currency dropdown both overwrite them.
     */
    private String mDisplayPrice;
    private String mDisplayCurrency;
    private String mCurrencyId;

    /**
     * Stores the inputs, then prepares the first group so that currentPayMethod, the display
     * values and payView exist before createWindow reads them.
     */
    public HorizontalPayWindow(Activity act, String serverId, String giftbagId, String giftbagName, String defaultPrice,
                               boolean showDouble, String googleCurrency, String googlePrice){
        mActivity = act;
        mServerId = serverId;
        mGiftbagId = giftbagId;
        mGiftbagName = giftbagName;
        mDefaultPrice = defaultPrice;
        this.showDouble = showDouble;
        mGoogleCurrency = googleCurrency;
        mGooglePrice = googlePrice;

        // Called with the default price before updateUIData, which reads the static group lists in
        // PurchaseConstant.
        PayGroupUtils.getPayGroupsByGear(defaultPrice);
        // Position 0 selects the first group of showPayGroupsByRegion as the initial form.
        updateUIData(0);
    }

    /**
     * 根据位置，更新UI数据
     */
    public void updateUIData(int position){
        // Nothing changes when showPayGroups is empty, so currentPayMethod, the display values and
        // payView keep whatever they held before.
        if (0 != PurchaseConstant.showPayGroups.size()) {
            // position is used directly as an index into showPayGroupsByRegion, and the group's
            // first method becomes the current one even when the group holds several.
            PayGroup pg = PurchaseConstant.showPayGroupsByRegion.get(position);
            currentPayMethod = pg.getMethods().get(0);
            String pm = currentPayMethod.getPaymentUniqueId();

            String currency = "";
            String price = "";
            // For "15_1" the shown currency and price are the Google values from the constructor;
            // only the currency id is taken from the gear list.
            if (pm.equals("15_1")) {
                currency = mGoogleCurrency;
                price = mGooglePrice;

                // Takes the first gear whose default amount equals mDefaultPrice; e.g. with
                // mDefaultPrice "4.99" and gears "0.99", "4.99", "9.99", the second gear's
                // currency id is used. With no match, mCurrencyId keeps its earlier value.
                ArrayList<GearInfo> gearInfoList = currentPayMethod.getGearInfoList();
                for (int i = 0; i < gearInfoList.size(); i++) {
                    GearInfo gi = gearInfoList.get(i);
                    String gear = gi.getDefaultAmount();
                    if (gear.equals(mDefaultPrice)) {
                        mCurrencyId = gi.getCurrencyId();
                        break;
                    }
                }
            } else {
                // Same first-match search, but currency name, pay amount and currency id all come
                // from the matching gear; with no match, currency and price stay empty and
                // mCurrencyId is left unchanged.
                ArrayList<GearInfo> gearInfoList = currentPayMethod.getGearInfoList();
                for (int i = 0; i < gearInfoList.size(); i++) {
                    GearInfo gi = gearInfoList.get(i);
                    String gear = gi.getDefaultAmount();
                    if (gear.equals(mDefaultPrice)) {
                        mCurrencyId = gi.getCurrencyId();
                        currency = gi.getCurrencyName();
                        price = gi.getPayAmount();
                        break;
                    }
                }
            }
            // Stored before initPayView because several form models take the display currency and
            // price in their constructors.
            mDisplayCurrency = currency;
            mDisplayPrice = price;

            // Rebuilds payView for this group; createWindow or the method-list click is what puts
            // it on screen.
            initPayView(pg);
        }
    }

    /**
     * Chooses the form for a group: a group with more than one method gets a combined view,
     * otherwise the current method's payment id selects one model, and any id not listed falls to
     * CommonPayModel.
     */
    private void initPayView(PayGroup pg){
        // Cleared first so that no view from an earlier group survives the rebuild.
        payView = null;

        XinydUtils.logE("payGroup: "+pg.getGroupCode());
        ArrayList<PayMethod> methods = pg.getMethods();
        // With several methods, the combined model receives the whole group, and the display
        // values resolved above are not passed to it.
        if (methods.size() > 1) {
            CombineModel cm = new CombineModel(mActivity, pg);
            payView = cm.getView();
        } else {
            String paymentUniqueId = currentPayMethod.getPaymentUniqueId();
            XinydUtils.logE("paymentUniqueId: "+paymentUniqueId);
            // Each branch builds a new model and keeps its view. The MyCard, MOLPay and OneCard
            // models are stored in fields, and OneCard serves two ids.
            if(paymentUniqueId.equals("18_5")) {
                mcm = new MyCardModel(mActivity, currentPayMethod, mDisplayCurrency, mDisplayPrice);
                payView = mcm.getView();
            }else if(paymentUniqueId.equals("7_2")){
                mpm = new MolPayModel(mActivity, currentPayMethod, mDisplayCurrency, mDisplayPrice);
                payView = mpm.getView();
            }else if(paymentUniqueId.equals("22_1")){
                WebATMModel wm = new WebATMModel(mActivity);
                payView = wm.getView();
            }else if(paymentUniqueId.equals("20_2")){
                VirtualBankModel vbm = new VirtualBankModel(mActivity);
                payView = vbm.getView();
            }else if(paymentUniqueId.equals("11_11") || paymentUniqueId.equals("9_1")){
                ocm = new OneCardModel(mActivity, currentPayMethod, mDisplayCurrency, mDisplayPrice);
                payView = ocm.getView();
            }else if(paymentUniqueId.equals("20_1")) {
                BankModel bm = new BankModel(mActivity);
                payView = bm.getView();
            }else if(paymentUniqueId.equals("6_1")) {
                FixedAmountModel fam = new FixedAmountModel(mActivity, currentPayMethod, mCurrencyId, mDisplayCurrency, mDisplayPrice);
                payView = fam.getView();
            }
            else{
                CommonPayModel cpm = new CommonPayModel(mActivity, currentPayMethod, mCurrencyId, mDisplayCurrency, mDisplayPrice, mServerId, mGiftbagId);
                payView = cpm.getView();
            }
        }
    }

    /**
     * 显示界面
     */
    public void showWindow(boolean isLandscape){
        // A requested orientation below zero means none has been set, so it is locked to landscape
        // or portrait from the argument. An orientation the Activity already requested is left as
        // it is.
        if(mActivity.getRequestedOrientation() < 0){
            int orientation = isLandscape? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mActivity.setRequestedOrientation(orientation);
        }
        try {
            // Returns the cached tree when one exists, so a second call adds the same view object
            // again.
            View window = createWindow();
            // Full-size translucent panel on the Activity's window that keeps the screen on and
            // hides the status bar.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(window, params);

        } catch (Exception e) {
        }
    }



    /**
     * Builds the view tree on its first call only. It reads currentPayMethod, the display values
     * and payView, so updateUIData must have run first, as the constructor ensures. Sizes go
     * through PurchaseUtils.getPXWidth and getPXHeight, not raw pixels.
     */
    public View createWindow(){
        if(mWindow != null) return mWindow;

        RelativeLayout main = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams mainlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.setLayoutParams(mainlp);
        main.setBackgroundColor(Color.rgb(0xf9,0xf9,0xf9));
        // A tap on the background closes whichever dropdown is open.
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showCurrency){
                    hideCurrencyLV();
                }
                if(showRegions){
                    hideRegionLV();
                }
            }
        });

        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams navigationBarLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, PurchaseUtils.getPXHeight(mActivity, 130));
        navigationBarLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        navigationBar.setLayoutParams(navigationBarLp);
        navigationBar.setBackgroundColor(Color.WHITE);
        navigationBar.setId(NAVIGATION_BAR_ID);

        TextView title = new TextView(mActivity);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLp.setMargins(PurchaseUtils.getPXWidth(mActivity, 40), 0, 0, 0);
        title.setLayoutParams(titleLp);
        title.setText(PurchaseUtils.getWords("horizontal_title"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 50));

        // Close button; tapping it detaches the whole window through removeWindow.
        ImageButton closePayWindow = new ImageButton(mActivity);
        RelativeLayout.LayoutParams cpwLp = new RelativeLayout.LayoutParams(PurchaseUtils.getPXHeight(mActivity, 40),
                PurchaseUtils.getPXHeight(mActivity, 40));
        cpwLp.addRule(RelativeLayout.CENTER_VERTICAL);
        cpwLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cpwLp.setMargins(0, 0, PurchaseUtils.getPXWidth(mActivity, 40),0);
        closePayWindow.setLayoutParams(cpwLp);
        closePayWindow.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_close"));
        closePayWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });

        View lineView = new View(mActivity);
        RelativeLayout.LayoutParams lineViewLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2);
        lineViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lineView.setLayoutParams(lineViewLp);
        lineView.setBackgroundColor(Color.rgb(0xe5,0xe5,0xe5));

        navigationBar.addView(title);
        navigationBar.addView(closePayWindow);
        navigationBar.addView(lineView);

        // Header row centred under the navigation bar, holding the tappable currency label
        // followed by the price.
        LinearLayout priceContent = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams priceContentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                PurchaseUtils.getPXHeight(mActivity, 80));
        priceContentLp.addRule(RelativeLayout.BELOW, NAVIGATION_BAR_ID);
        priceContentLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        priceContentLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity,30),0,0);
        priceContent.setLayoutParams(priceContentLp);
        priceContent.setOrientation(LinearLayout.HORIZONTAL);
        priceContent.setGravity(Gravity.CENTER_VERTICAL);
        priceContent.setId(PRICE_CONTENT_ID);

        currency = new TextView(mActivity);
        currency.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        currency.setPadding(0, 0, 0, 0);
        currency.setTextColor(Color.rgb(0x92,0x92,0x92));
        currency.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
        currency.setText(mDisplayCurrency);
        currency.setCompoundDrawablePadding(PurchaseUtils.getPXWidth(mActivity, 10));
        downPic = XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down");
        downPic.setBounds(0, 0, downPic.getMinimumWidth(), downPic.getMinimumHeight());
        upPic = XinydPictureUtils.getDrawableFromResource(mActivity, "icon_up");
        // Sized with downPic's minimum width and height, so both arrows share the down arrow's
        // size.
        upPic.setBounds(0, 0, downPic.getMinimumWidth(), downPic.getMinimumHeight());
        currency.setCompoundDrawables(null, null, downPic, null);
        currency.setGravity(Gravity.CENTER);
        // Opening the currency dropdown closes the region dropdown first, so at most one list is
        // open; a second tap closes it.
        currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showRegions){
                    hideRegionLV();
                }
                if(showCurrency){
                    hideCurrencyLV();
                }else{
                    showCurrencyLV();
                }
            }
        });

        price = new TextView(mActivity);
        LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        priceLp.setMargins(PurchaseUtils.getPXWidth(mActivity, 20), 0, 0, 0);
        price.setLayoutParams(priceLp);
        price.setPadding(0, 0, 0, 0);
        price.setTextColor(Color.rgb(0xf0, 0xa7, 0x09));
        price.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 60));
        price.setText(mDisplayPrice);
        price.setGravity(Gravity.CENTER);

        priceContent.addView(currency);
        priceContent.addView(price);

        giftbagName = new TextView(mActivity);
        RelativeLayout.LayoutParams gbNameLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                PurchaseUtils.getPXHeight(mActivity, 60));
        gbNameLp.addRule(RelativeLayout.BELOW, PRICE_CONTENT_ID);
        gbNameLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftbagName.setLayoutParams(gbNameLp);
        giftbagName.setPadding(0, 0, 0, 0);
        giftbagName.setTextColor(Color.rgb(0x92,0x92,0x92));
        giftbagName.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
        giftbagName.setText(mGiftbagName);
        giftbagName.setGravity(Gravity.CENTER);
        giftbagName.setId(GIFTBAG_NAME_ID);

        RelativeLayout bottom = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomLp.addRule(RelativeLayout.BELOW, GIFTBAG_NAME_ID);
        bottomLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity,45),0,0);
        bottom.setLayoutParams(bottomLp);
        bottom.setBackgroundColor(Color.WHITE);

        View lineView1 = new View(mActivity);
        RelativeLayout.LayoutParams lineView1Lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2);
        lineView1Lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lineView1.setLayoutParams(lineView1Lp);
        lineView1.setBackgroundColor(Color.rgb(0xe5,0xe5,0xe5));

        RelativeLayout selectPM = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams selectPMlp = new RelativeLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 740),
                ViewGroup.LayoutParams.MATCH_PARENT);
        selectPMlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        selectPMlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        selectPMlp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 2),0,0);
        selectPM.setLayoutParams(selectPMlp);

        RelativeLayout selectTitle = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams selectTitleLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                PurchaseUtils.getPXHeight(mActivity, 110));
        selectTitle.setLayoutParams(selectTitleLp);
        selectTitle.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_title_bg"));
        selectTitle.setId(SELECT_TITLE_ID);

        TextView selectTV = new TextView(mActivity);
        RelativeLayout.LayoutParams selectTVLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        selectTVLp.addRule(RelativeLayout.CENTER_VERTICAL);
        selectTVLp.setMargins(PurchaseUtils.getPXWidth(mActivity, 40), 0,0,0);
        selectTV.setLayoutParams(selectTVLp);
        selectTV.setText(PurchaseUtils.getWords("choose_pay_method"));
        selectTV.setTextColor(Color.rgb(0x31,0x31,0x31));
        selectTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));

        regions = new TextView(mActivity);
        RelativeLayout.LayoutParams regionsLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        regionsLp.addRule(RelativeLayout.CENTER_VERTICAL);
        regionsLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        regionsLp.setMargins(0, 0, PurchaseUtils.getPXWidth(mActivity, 40), 0);
        regions.setLayoutParams(regionsLp);
        regions.setText(PurchaseUtils.getWords("all"));
        regions.setTextColor(Color.rgb(0x7d,0x7d,0x7d));
        regions.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
        reDownPic = XinydPictureUtils.getDrawableFromResource(mActivity, "downward_triangle");
        // Region arrows are drawn at a quarter of their minimum size, e.g. a 40x40 image gets
        // 10x10 bounds.
        reDownPic.setBounds(0,0, reDownPic.getMinimumWidth()/4, reDownPic.getMinimumHeight()/4);
        regions.setCompoundDrawables(null,null,reDownPic,null);

        reUpPic = XinydPictureUtils.getDrawableFromResource(mActivity, "upward_triangle");
        reUpPic.setBounds(0,0, reUpPic.getMinimumWidth()/4, reUpPic.getMinimumHeight()/4);
        // Mirror of the currency handler: closes the currency list, then toggles the region list.
        regions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showCurrency){
                    hideCurrencyLV();
                }
                if(showRegions){
                    hideRegionLV();
                }else{
                    showRegionLV();
                }
            }
        });

        selectTitle.addView(selectTV);
        selectTitle.addView(regions);

        ListView payMethodsLV = new ListView(mActivity);
        RelativeLayout.LayoutParams pmlvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pmlvLp.addRule(RelativeLayout.BELOW, SELECT_TITLE_ID);
        payMethodsLV.setLayoutParams(pmlvLp);
        payMethodsLV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method"));
        // Starts filtered by the localized "all" word, the same text the region label starts with.
        pmAdapter = new PayMethodsAdapter(mActivity, PurchaseUtils.getWords("all"));
        payMethodsLV.setAdapter(pmAdapter);
        payMethodsLV.setDivider(null);
        // Picking a method closes both dropdowns, reruns updateUIData for the row, then pushes the
        // new method to the currency adapter and the new values to the header.
        payMethodsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(showCurrency){
                    hideCurrencyLV();
                }
                if(showRegions){
                    hideRegionLV();
                }
                pmAdapter.changeSelected(position);
                // The row position is passed straight on as an index into showPayGroupsByRegion,
                // so rows are assumed to follow that list's order.
                updateUIData(position);
                acAdapter.changePayMethod(currentPayMethod);

                currency.setText(mDisplayCurrency);
                price.setText(mDisplayPrice);
                // The old form is removed before the new payView goes in, so showPM holds one form
                // at a time.
                showPM.removeAllViews();
                showPM.addView(payView);
            }
        });

        // Region dropdown anchored at the parent's top right and added to selectPM after the
        // method list, so it draws over the list; it starts hidden.
        regionLL = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams regionLLLp = new RelativeLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 200),
                PurchaseUtils.getPXHeight(mActivity, 255));
        regionLLLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        regionLLLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        regionLLLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 80),PurchaseUtils.getPXWidth(mActivity, 10),0);
        regionLL.setLayoutParams(regionLLLp);
        regionLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "region_bg"));
        regionLL.setVisibility(View.GONE);

        ListView regionsList = new ListView(mActivity);
        regionsList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Seeded with the label's current text so the entry shown as selected matches the label.
        arAdapter = new AllRegionAdapter(mActivity, regions.getText().toString());
        regionsList.setAdapter(arAdapter);
        regionsList.setDivider(null);
        regionsList.setVerticalScrollBarEnabled(false);
        regionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions index PurchaseConstant.regionsList. The chosen name becomes the
                // label text and the method-list filter, and the dropdown closes.
                regions.setText(PurchaseConstant.regionsList.get(position));
                hideRegionLV();
                pmAdapter.changeRegion(PurchaseConstant.regionsList.get(position));
            }
        });

        regionLL.addView(regionsList);

        selectPM.addView(selectTitle);
        selectPM.addView(payMethodsLV);
        selectPM.addView(regionLL);

        // Right-hand container for the method form; it holds payView, which createWindow adds once
        // and the method-list click replaces.
        showPM = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams showPMlp = new RelativeLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080),
                PurchaseUtils.getPXHeight(mActivity, 640));
        showPMlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        showPMlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        showPMlp.setMargins(0, PurchaseUtils.getPXHeight(mActivity,40),PurchaseUtils.getPXWidth(mActivity, 50),0);
        showPM.setLayoutParams(showPMlp);
        showPM.setBackgroundColor(Color.RED);
        showPM.addView(payView);

        bottom.addView(lineView1);
        bottom.addView(selectPM);
        bottom.addView(showPM);

        // Currency dropdown placed under the navigation bar with a fixed left offset, and added to
        // main last so it draws above the other sections; it starts hidden.
        currencyLL = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams currencyLLLp = new RelativeLayout.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 200),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        currencyLLLp.addRule(RelativeLayout.BELOW, NAVIGATION_BAR_ID);
        // The top margin is scaled with getPXWidth, unlike most vertical sizes here, which use
        // getPXHeight.
        currencyLLLp.setMargins(PurchaseUtils.getPXWidth(mActivity, 800),PurchaseUtils.getPXWidth(mActivity, 90),0,0);
        currencyLL.setLayoutParams(currencyLLLp);
        currencyLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "region_bg"));
        currencyLL.setVisibility(View.GONE);

        ListView currencyList = new ListView(mActivity);
        currencyList.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Built from the current method, the trimmed currency text and the default price, and
        // repointed later through changePayMethod when the method changes.
        acAdapter = new AllCurrencyAdapter(mActivity, currentPayMethod, currency.getText().toString().trim(), mDefaultPrice);
        currencyList.setAdapter(acAdapter);
        currencyList.setDivider(null);
        currencyList.setVerticalScrollBarEnabled(false);
        currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked currency overwrites the display currency, price and currency id with
                // that gear's values, refreshes the header and closes the list.
                GearInfo gi = acAdapter.getSelectedGearInfo(position);
                mDisplayCurrency = gi.getCurrencyName();
                mDisplayPrice = gi.getPayAmount();
                mCurrencyId = gi.getCurrencyId();

                currency.setText(mDisplayCurrency);
                price.setText(mDisplayPrice);
                hideCurrencyLV();
                acAdapter.changeSelected(gi.getCurrencyName());

                // Only the MOLPay model is told of the new currency and price; other models keep
                // the values they were built with.
                if(mpm != null){
                    mpm.changeCurrency(currentPayMethod, mDisplayCurrency, mDisplayPrice);
                }
            }
        });

        currencyLL.addView(currencyList);

        // Order of addition sets drawing order, so the currency dropdown, added last, appears
        // above the header and bottom sections.
        main.addView(navigationBar);
        main.addView(priceContent);
        main.addView(giftbagName);
        main.addView(bottom);
        main.addView(currencyLL);

        mWindow = main;
        return mWindow;
    }

    /**
     * Opens the region list, flips the arrow up and tells the adapter which region the label
     * shows.
     */
    private void showRegionLV(){
        showRegions = true;
        regions.setCompoundDrawables(null, null, reUpPic, null);
        regionLL.setVisibility(View.VISIBLE);
        arAdapter.changeSelected(regions.getText().toString());
    }

    /**
     * Closes the region list and restores the down arrow; the chosen region is not changed.
     */
    private void hideRegionLV(){
        showRegions = false;
        regions.setCompoundDrawables(null, null, reDownPic, null);
        regionLL.setVisibility(View.GONE);
    }

    /**
     * Opens the currency list and marks the entry matching the trimmed label text.
     */
    private void showCurrencyLV(){
        showCurrency = true;
        currency.setCompoundDrawables(null, null, upPic, null);
        currencyLL.setVisibility(View.VISIBLE);
        acAdapter.changeSelected(currency.getText().toString().trim());
    }

    /**
     * Closes the currency list and restores the down arrow without changing the chosen currency.
     */
    private void hideCurrencyLV(){
        showCurrency = false;
        currency.setCompoundDrawables(null, null, downPic, null);
        currencyLL.setVisibility(View.GONE);
    }

    /**
     * 关闭窗口
     */
    public void removeWindow(){
        // Returns at once if the window was never built or was already removed.
        if(mWindow != null && mActivity != null){
            // Removal is posted to the UI thread, so the view is detached and mWindow cleared only
            // when the runnable runs, not before this method returns.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                    // With mWindow cleared, the next createWindow builds a new tree; the dropdown
                    // flags and the models are not reset here.
                    mWindow = null;
                }
            });
        }
    }
}
