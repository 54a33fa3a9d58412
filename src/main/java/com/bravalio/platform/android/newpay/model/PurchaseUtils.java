/*
 * Parses payment methods from server JSON, caches their icons as PNG files under the app's
 * external Downloads folder, looks up localized words, scales design sizes to the screen and
 * starts a purchase. getPayMethodFromJSON builds a PurchaseMethod and calls downloadPayIcon.
 * downloadPayIcon fetches a missing icon on a new thread and hands the stream to saveImage, and
 * both check the target path with isInsideFolder. pay wraps a chosen PayMethod in a PayOrder and
 * hands it to DoPurchase according to its trigger mode. Shared state lives in Constant and
 * PurchaseConstant.
 */
package com.bravalio.platform.android.newpay.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.view.WindowManager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.request.DoPurchase;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchaseUtils {
	
	/**
	 * Any parse failure yields null, so callers must check the result. A missing region object
	 * makes keys() throw, and a fixed_amount entry without amount_list makes getJSONArray throw.
	 * Region values read before the failure stay in PurchaseConstant.allPayRegions.
	 */
	public static PurchaseMethod getPayMethodFromJSON(JSONObject method){
		try {
			PurchaseMethod payMethod = new PurchaseMethod();
			payMethod.setPaymentUniqueId(method.optString("payment_unique_id", ""));
			payMethod.setPayTypeId(method.optString("pay_type_id", ""));
			payMethod.setMethodId(method.optString("method_id", ""));
			payMethod.setMethodCode(method.optString("method_code", ""));
			payMethod.setMethodName(method.optString("method_name", ""));
			payMethod.setMethodIcon(method.optString("method_icon", ""));
			payMethod.setMethodDescription(method.optString("method_description", ""));
			payMethod.setTriggerMode(method.optString("trigger_mode", ""));
			ArrayList<String> region = new ArrayList<String>();
			JSONObject regionJSON = method.optJSONObject("region");
			Iterator i = regionJSON.keys();
			while(i.hasNext()){
				Object key = i.next();
				Object value = regionJSON.opt(key.toString());
				region.add(value.toString());
				// Every region value also goes into the shared allPayRegions, which collects
				// regions across all parsed methods.
				PurchaseConstant.allPayRegions.add(value.toString());
			}
			payMethod.setRegion(region);
			JSONArray fixedAmountArray = method.optJSONArray("fixed_amount");
			if(fixedAmountArray != null && fixedAmountArray.length() > 0){
				ArrayList<FixedAmount> fixedAmountList = new ArrayList<FixedAmount>();
				for(int j = 0; j < fixedAmountArray.length(); j++){
					JSONObject json = fixedAmountArray.getJSONObject(j);
					String currencyId = json.optString("currency_id", "");
					ArrayList<String> amountList = new ArrayList<String>();
					JSONArray amountListJSON = json.getJSONArray("amount_list");
					for(int k = 0; k < amountListJSON.length(); k++){
						amountList.add(amountListJSON.getString(k));
					}
					FixedAmount fa = new FixedAmount(currencyId, amountList);
					fixedAmountList.add(fa);
				}
				payMethod.setFixedAmountList(fixedAmountList);
			}
			// The icon is requested only after every field has parsed, so a method that fails to
			// parse starts no download.
			downloadPayIcon(method.optString("method_icon", ""));
			return payMethod;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns at once for an empty name, for a name whose path leaves the image folder, or for an
	 * icon already on disk. Otherwise it downloads on a new thread and returns before the file
	 * exists. Example: icon "card" maps to pay/image/card.png under the external Downloads folder
	 * and to payURL + "assets/img/pay_method_img/card.png".
	 */
	public static void downloadPayIcon(String iconName){
		if(TextUtils.isEmpty(iconName)){
			return;
		}
		String imageBasePath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		String imageSDCardPath = imageBasePath + "/pay/image/" + iconName + ".png";
		File file = new File(imageSDCardPath);
		// Checking the canonical path stops a name such as "../x" from placing the file outside
		// pay/image.
		if(!isInsideFolder(new File(imageBasePath + "/pay/image/"), file)){
			XinydUtils.logE("invalid image name:" + iconName);
			return;
		}
		if(!file.exists()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = Constant.payURL + "assets/img/pay_method_img/" + iconName + ".png";
					XinydUtils.logE("下载图片路径为：" + url);
					try {	
						URL imageUrl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
						InputStream is = conn.getInputStream();
						saveImage(is, iconName);
						conn.disconnect();
					} catch (Exception e) {
						e.printStackTrace();
						// retry up to 3 times before reporting a network error
						for(int i = 0; i < 3; i++){
							try {	
								URL imageUrl = new URL(url);
								HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
								InputStream is = conn.getInputStream();
								saveImage(is, iconName);
								conn.disconnect();
							} catch (Exception ee) {
								ee.printStackTrace();
								continue;
							}
							// A try that gets through saveImage without throwing returns here and
							// skips the error toast.
							return;
						}
						// Reached only after the first try and all three retries have failed,
						// which is four attempts in total.
						XinydToastUtil.showMessage(Constant.activity, XinydUtils.getWords("networkError"));
					}
				}
			}).start();
		}
	}
	
	/**
	 * Writes only when external storage is mounted and the file does not exist yet. The stream is
	 * decoded to a bitmap and stored again as PNG. A stream that is no image throws, and no file
	 * stays behind.
	 */
	public static void saveImage(InputStream is, String name){
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist){
			String basePath = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File images = new File(basePath + "/pay/image/");
			if(!images.exists()){
				images.mkdirs();
			}
			File file = new File(basePath + "/pay/image/" + name + ".png");
			if(!isInsideFolder(images, file)){
				XinydUtils.logE("invalid image name:" + name);
				return;
			}
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					XinydUtils.logE("create image file failed:" + name);
				}
				FileOutputStream fos=null;
				try {
					fos = new FileOutputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				boolean saved = false;
				try {
					Bitmap bitmap=BitmapFactory.decodeStream(is);
					saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A body that is no image leaves no file, so the next call fetches it again.
					if(!saved) file.delete();
				}
			}
		}
	}
	/**
	 * Returns true when the file's canonical path begins with the folder's canonical path plus a
	 * separator, and counts any IOException as outside. The separator keeps a sibling such as
	 * pay/image2 from passing as inside pay/image.
	 */
	private static boolean isInsideFolder(File folder, File file){
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Looks up the key in the current language's table and falls back to the en_EN table when that
	 * gives an empty or null word. If either lookup throws, the key itself is returned.
	 */
	public static String getWords(String key){
		String word;
		try {
			word = PurchaseConstant.purchaseWords.get(Constant.language).get(key);
			if(TextUtils.isEmpty(word)){
				word = PurchaseConstant.purchaseWords.get("en_EN").get(key);
			}
		} catch (Exception e) {
			word = key;
		}
		return word;
	}
	
	/**
	 * Scales a width from a 1920-pixel-wide design to this screen, truncating toward zero.
	 * Example: on a 960-pixel-wide screen the scale is 0.5, so 300 becomes 150.
	 */
	public static int getPXWidth(Activity activity, int width){
		WindowManager wm = activity.getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		float scale = (float) screenWidth / 1920;
		int pxWidth = (int) (width * scale);
		return pxWidth;
	}
	
	/**
	 * Works like getPXWidth but against a 1080-pixel-tall design. On a 2160-pixel-tall screen, 100
	 * becomes 200.
	 */
	public static int getPXHeight(Activity activity, int height){
		WindowManager wm = activity.getWindowManager();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		float scale = (float) screenHeight / 1080;
		int pxHeight = (int) (height * scale);
		return pxHeight;
	}
	
	/**
	 * Extra data is always empty. The trigger mode picks the flow: google_store goes to the Google
	 * order flow, url and url_post go to the web flow, and any other mode does nothing after
	 * logging. A null trigger mode makes the switch throw NullPointerException.
	 */
	public static void pay(PayMethod payMethod, String currencyId, String currencyName, String payAmount, String serverId, String giftbagId){
		XinydUtils.logE("选中的支付方式： " + payMethod.getMethodName());
		XinydUtils.logE("选中的支付类型： " + payMethod.getTriggerMode());
		PayOrder payOrder = new PayOrder();
		payOrder.setPayMethod(payMethod);
		payOrder.setCurrencyId(currencyId);
		payOrder.setServerId(serverId);
		payOrder.setGiftbagId(giftbagId);
		payOrder.setCurrencyName(currencyName);
		payOrder.setExtraData("");
		payOrder.setPayAmount(payAmount);
		switch(payMethod.getTriggerMode()){
		case "google_store":
			DoPurchase.doGooglePurchase(payOrder);
			break;
		case "url":
		case "url_post":
			DoPurchase.doWebPurchase(payMethod.getMethodName(), payOrder);
			break;
		default:
			break;
		}
	}

}
