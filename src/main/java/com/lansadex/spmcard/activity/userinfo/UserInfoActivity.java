/*
 * Shows the signed-in user's profile and lets them change it. fillUserInfo copies the
 * application's User object into the views once, in onCreate. Each row click in onClick then
 * either opens a child activity, shows a dialog or sends a request; child activity results are
 * written back into the views by onActivityResult. The head portrait flow is a chain of activity
 * results: choose a source, take or pick a photo, crop it, then save and upload, with
 * iconImagePath carrying the working file between the steps. Request results arrive in response,
 * which routes them by the code each request was sent with.
 */
package com.lansadex.spmcard.activity.userinfo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.dialog.PlantYearDialog;
import com.lansadex.spmcard.dialog.PlantYearSelectListener;
import com.lansadex.spmcard.activity.BaseActivity;
import com.lansadex.spmcard.activity.HeadImageChoiceActivity;
import com.lansadex.spmcard.activity.store.SelectStoreActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.imageutils.ImageUtils;
import com.lansadex.spmcard.core.model.CommonModel;
import com.lansadex.spmcard.core.model.UpdateUserInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.request.ParamRequest;
import com.lansadex.spmcard.core.request.TokenRequest;
import com.lansadex.spmcard.core.request.UpdateLogoRequest;
import com.lansadex.spmcard.core.thumbnail.ThumbnailManager;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserInfoActivity extends BaseActivity implements
        View.OnClickListener, PlantYearSelectListener {

    /**
     * Also the option value that HeadImageChoiceActivity returns under key_photo_capture_pick;
     * onImageSourceChosen matches it to start the camera.
     */
    protected static final int TAKE_PHOTO_REQUIRECODE= 101;
    private static final int IMAGE_PICK_REQUIERCODE = 111;
    /**
     * Doubles as the pick-from-album option value. Below API 19 it is also the picker's own
     * request code, so the picker's already-cropped result lands in the crop branch.
     */
    private static final int IMAGE_CROP_REQUIRECODE = 110;

    /**请求是否获取相册或拍照后的图片*/
    private static final int PICK_IMAGE_OPTION_REQUIRECODE = 112;
    /**
     * Request codes for the child activities; onActivityResult reads a different string extra from
     * each one's result.
     */
    private static final int NICK_NAME_REQUIRECODE = 1001;
    private static final int PLANT_AREA_REQUIRECODE = 1000;
    private static final int STORE_LIST_REQUIRECODE = 1002;
    private static final int SELECT_CROP_LIST_REQUIRECODE = 1003;

    /**
     * Path of the working image file. It is set when a camera or album file is created, moved to
     * the /photoThum copy after a photo or pick, and finally overwritten with the cropped JPEG
     * that gets uploaded. It is saved in onSaveInstanceState so the chain survives the activity
     * being recreated while another app is in front.
     */
    private String iconImagePath;
    private TextView realNameView;
    private TextView nickNameView;
    private TextView storeView;
    private TextView cropView;
    private TextView plantYearsView;
    private TextView plantAreaView;
    private RoundImageView headPortraitView;
    
    //当前用户选择的年份
    private int plantYears;
    
    private ThumbnailManager imageLoader;
    /**
     * Held so cancel can stop an upload in flight and handleLogoResponse can read the parsed reply
     * from the same request.
     */
    private UpdateLogoRequest logoRequest;
    
    /**
     * Replaced on each year selection; handlePlantYearResponse reads the result from whichever
     * request was sent last.
     */
    private ParamRequest plantYearRequest;
    
    /**
     * Created on first use and reused by later store list requests.
     */
    private TokenRequest storeRequest;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        // Restores the working image path when the activity is recreated partway through the
        // photo, pick or crop chain.
        if (savedInstanceState != null) {
            iconImagePath = savedInstanceState.getString("user_icon_image_path");
        }
        // The memory cache is sized at one eighth of the maximum heap; for a 256 MB heap that is
        // 268435456 / 8 = 33554432.
        imageLoader = new ThumbnailManager(this, (int) Runtime.getRuntime().maxMemory() / 8, "image");
        imageLoader.setPlaceholderRes(R.drawable.default_head_portrait_gray);
        // bindViews must run first, because fillUserInfo writes into the views it looks up.
        bindViews();
        fillUserInfo();
        // Tracked by the application here and removed in onDestroy; response events come through
        // BaseActivity, and closeActivity unregisters from eventCenter before finishing.
        SpmCardApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            closeActivity();
            break;
        case R.id.head_portrait_btn:
            openHeadImageChoice();
            MobclickAgent.onEvent(this, "cardsetting_3003");
            break;
        // The real name cannot be edited here; only the toast text differs, depending on whether a
        // name is already set.
        case R.id.real_name_btn: {
            String realName = SpmCardApplication.getInstance().getUserInfo().getRealname();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.showToast(this, "请前往当地门店由店长填写姓名");
            } else {
                ToastUtils.showToast(this, "请前往当地门店由店长修改姓名");
            }
            break;
        }
        case R.id.nick_name_btn:
            startActivityForResult(new Intent(this, UpdateNickNameActivity.class), NICK_NAME_REQUIRECODE);
            MobclickAgent.onEvent(this, "cardsetting_3002");
            break;
        case R.id.crop_btn:
            startActivityForResult(new Intent(this, SelectCropActivity.class), SELECT_CROP_LIST_REQUIRECODE);
            MobclickAgent.onEvent(this, "cardsetting_3006");
            break;
        case R.id.plant_size_area:
            startActivityForResult(new Intent(this, UpdatePlantAreaActivity.class), PLANT_AREA_REQUIRECODE);
            MobclickAgent.onEvent(this, "cardsetting_3007");
            break;
        case R.id.plant_age_area:
            showPlantYearDialog();
            MobclickAgent.onEvent(this, "cardsetting_3008");
            break;
        case R.id.store_btn:
            // Fetches the store list first; SelectStoreActivity opens only after that request
            // succeeds.
            requestStoreList();
            MobclickAgent.onEvent(this, "mystore_30011");
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate.
        outState.putString("user_icon_image_path", iconImagePath);
    }

    @Override
    protected void onLogined(boolean status) {
       // do nothing
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpmCardApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        // Routed the same way as the on-screen back button.
        closeActivity();    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled child activity changes nothing, including iconImagePath and the views.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        // iconImagePath must have been set by launchCamera, which only starts the camera once the
        // file exists.
        case TAKE_PHOTO_REQUIRECODE:
            Uri iconPathUri = Uri.fromFile(new File(iconImagePath));
            // From API 19 the photo goes through NetworkUtil.saveThumbnail into /photoThum, and
            // the crop works on that copy. iconImagePath now points at the copy, which
            // saveAndUploadLogo later overwrites with the cropped image.
            if (Build.VERSION.SDK_INT >= 19) {
                String imagePath = ImageUtils.getRealPath( this, iconPathUri);
                iconImagePath = NetworkUtil.saveThumbnail(imagePath, "/photoThum");
                cropImage(Uri.fromFile(new File(iconImagePath)), IMAGE_CROP_REQUIRECODE);
            } else {
                // Below API 19 the camera's file is cropped as it is.
                cropImage(iconPathUri, IMAGE_CROP_REQUIRECODE);
            }
            break;
        case PICK_IMAGE_OPTION_REQUIRECODE:
            // Without the extra the value defaults to 100, which matches neither option in
            // onImageSourceChosen, so nothing happens.
            int pickOption = data.getIntExtra("key_photo_capture_pick", 100);
            onImageSourceChosen(pickOption);
            break;
        case IMAGE_PICK_REQUIERCODE:
        	// The picker's content URI is resolved to a file path; the crop then runs on a file
        	// URI of the /photoThum copy.
        	String imagePath = ImageUtils.getRealPath(this, data.getData());
        	iconImagePath = NetworkUtil.saveThumbnail(imagePath, "/photoThum");
            cropImage(Uri.fromFile(new File(iconImagePath)), IMAGE_CROP_REQUIRECODE);
            break;
        case IMAGE_CROP_REQUIRECODE:
            // The cropped image arrives as a bitmap in the data extra, because both cropImage and
            // the pre-19 picker request return-data. A missing extras bundle skips the upload.
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = (Bitmap)extras.getParcelable("data");
                saveAndUploadLogo(photo);
            }
            break;
        case NICK_NAME_REQUIRECODE:
            String nickName = data.getStringExtra("key_nick_name");
            nickNameView.setText(nickName);
            break;
        case PLANT_AREA_REQUIRECODE:
            String plantArea = data.getStringExtra("key_plant_area");
            plantAreaView.setText(plantArea);
            break;
        case STORE_LIST_REQUIRECODE:
            String storeName = data.getStringExtra("key_stroe_name");
            storeView.setText(storeName);
            break;
        case SELECT_CROP_LIST_REQUIRECODE:
            String crop = data.getStringExtra("key_crop");
            // Multiple crops come back comma-separated and are shown with slashes, so a,b becomes
            // a/b, the same as in fillUserInfo.
            cropView.setText(crop.replace(",", "/"));
        default:
            break;
        }
    }

    @Override
    protected void cancel() {
        // Besides the base behaviour, this stops a head portrait upload that is still in flight.
        super.cancel();
        if (logoRequest != null) {
            logoRequest.cancel();
        }
    }

    @Override
    protected void response(ResponseEvent event) {
    	// These codes match the ones passed to send: 8000 for the upload, 7006 for plant years and
    	// 7007 for the store list. Any other code is ignored.
    	if (event.getCode() == 8000) {
    		handleLogoResponse(event);
    	}else if (event.getCode() == 7006) {
    		 handlePlantYearResponse(event);
        } else if (event.getCode() == 7007) {
            handleStoreResponse(event);
        }
    }

    @Override
    public void onYearSelected(int postion, String year) {
      //年份的选择是从0开始，所以要加1
    	plantYears = postion + 1;
    	// A fresh request is made for each selection. plantYears is set before sending because the
    	// response handler stores and displays that field; for example, position 20 gives 21,
    	// which later shows the more-than-20 text.
    	plantYearRequest = new ParamRequest(Model.GET);
    	showProgressDialog();
    	plantYearRequest.send(7006, new Object[]{"plantyears",plantYears+""});
    }
    
    /**
     * 获取经销商列表
     */
    private void requestStoreList() {
        // With no network a toast is shown; when the user is not logged in, nothing happens at
        // all.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast( this, R.string.network_erro);
        } else {
            if (SpmCardApplication.getInstance().isLoggedIn()) {
                if (storeRequest == null) {
                    storeRequest = new TokenRequest(Model.GET);
                }
                showProgressDialog();
                storeRequest.send(7007, new Object[0]);
            }
        }
    }
    
    private void handleStoreResponse(ResponseEvent event) {
        // Any event type other than 1001 gets the generic error dialog.
        if (event.getType() == 1001) {
            // The parsed reply is read from the same storeRequest that requestStoreList sent.
            CommonModel cModel = storeRequest.getCommonModel();
            if (cModel == null) {
                showMessageDialog("出现异常情况，请稍后重试！");
            } else {
                String code = cModel.getCode();
                // On success the store picker opens; the chosen name returns under key_stroe_name
                // to the STORE_LIST_REQUIRECODE branch.
                if ("0000".equals(code)) {
                    //查询经销商列表成功，显示选择经销商列表
                    startActivityForResult(new Intent(this, SelectStoreActivity.class), STORE_LIST_REQUIRECODE);
                } else if ("0008".equals(code)) {
                    // 需要刷新token
                    requestToken();
                } else { // 显示服务端返回的信息
                    // Any other code shows the server's own message text in the dialog.
                    showMessageDialog(cModel.getMsg());
                }
            }
            
        } else {
            showMessageDialog("出现异常情况，请稍后重试！");
        }
    }
    
    private void showMessageDialog(String message) {
        // Both buttons only dismiss the dialog, and it cannot be closed by touching outside it.
        Dialog dialog = new Dialog(this,R.style.Dialog_Style_1);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.check_update_store_dialog, null);
        TextView msgView = (TextView) dialogView.findViewById(R.id.msg);
        msgView.setText(message);
        dialogView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this,dialog));
        dialogView.findViewById(R.id.confirm).setOnClickListener(new ConfirmClickListener(this,dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(dialogView);
        // The window attributes are changed after setContentView so the dialog spans its parent's
        // width.
        android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    private void pickImage(int requestCode) {
        // Below API 19 the picker is asked to crop to a 130x130 square itself and write to a new
        // file, so its result skips the separate crop step. From 19 on, the picked image goes
        // through IMAGE_PICK_REQUIERCODE and then cropImage.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        if (Build.VERSION.SDK_INT >= 19) {
        	startActivityForResult(intent, IMAGE_PICK_REQUIERCODE);
        } else{
            intent.putExtra("crop", "true");  
            intent.putExtra("aspectX", 1);  
            intent.putExtra("aspectY", 1);  
            intent.putExtra("scale", true);  
            intent.putExtra("outputX", 130);  
            intent.putExtra("outputY", 130);  
            intent.putExtra("return-data", true);
            File imgFile = null ;
            try {
                // The file path goes into iconImagePath so saveAndUploadLogo writes the returned
                // bitmap there; if creation fails, the picker is never started.
                imgFile = createImageFile("spmcard_img_", "/photoAlbum", ".jpg");
                iconImagePath = imgFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // imgFile is set here; a failed createImageFile returns above.
            Uri imgUri = Uri.fromFile(imgFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,imgUri);            
            startActivityForResult(intent, requestCode);
        }
    }
    
    private void saveAndUploadLogo(Bitmap photo) {
        // A null bitmap means nothing is saved or uploaded.
        if (photo != null) {
            // 保存图片，并上传头像
            File pictureFile = null;
            try {
                // Overwrites the current working file with the bitmap as JPEG at quality 60.
                pictureFile = new File(iconImagePath);
                FileOutputStream fos = new FileOutputStream(pictureFile);
                photo.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A null file marks a failed save and stops the upload below. The bitmap is
                // only put on the head view after a successful save.
                pictureFile = null;
                if (photo != null) {
                    photo.recycle();
                }
            }

            if (pictureFile != null) {
                // The head view shows the new bitmap before the upload result is known.
                headPortraitView.setImageBitmap(photo);
                //开始上传头像
                showProgressDialog();
                // Sends the nickname currently shown in nickNameView along with the file; the
                // reply comes back as event code 8000.
                logoRequest = new UpdateLogoRequest(Model.POST, nickNameView.getText().toString());
                logoRequest.send(8000, new Object[] { pictureFile });
            }
        }
    }
    
    private void showPlantYearDialog() {
        PlantYearDialog dialog = new PlantYearDialog(this,R.style.Dialog_Style_1);
        // The dialog calls back into onYearSelected with the chosen zero-based position.
        dialog.setOnYearSelectedListener(this);
        dialog.show();
    }
    
    private void openHeadImageChoice() {
        Intent intent = new Intent(this, HeadImageChoiceActivity.class);
        startActivityForResult(intent, PICK_IMAGE_OPTION_REQUIRECODE);
        // Passing 0 for both animations switches off the transition into the chooser screen.
        overridePendingTransition(0,0);
    }

    private void onImageSourceChosen(int option) {
        switch (option) {
        case TAKE_PHOTO_REQUIRECODE:
            launchCamera(TAKE_PHOTO_REQUIRECODE);
            break;
        // The album option passes 110 on, which pickImage uses as its own request code below API
        // 19.
        case IMAGE_CROP_REQUIRECODE:
            pickImage(option);
            break;
        default:
            break;
        }
    }
    
    private void handleLogoResponse(ResponseEvent event) {
        // A null logoRequest or any event type other than 1001 is reported as a failed upload.
        if (event.getType() == 1001 && logoRequest != null) {
            UpdateUserInfo uModel = logoRequest.getUpdateUserInfo();
            if (uModel == null) {
                ToastUtils.showToast(this, R.string.spmcard_update_logo_failed);
            } else {
                // On success the new logo URL is written to both the in-memory user and the stored
                // preferences, then announced by a broadcast and by sendEventToHtml5.
                if ("0000".equals(uModel.getCode())) {
                    ToastUtils.showToast(this, R.string.spmcard_update_logo_success);
                    // 更新本地头像
                    SpmCardApplication application = SpmCardApplication.getInstance();
                    application.getUserInfo().setLogo(uModel.getFullfileurl());
                    application.getUserPrefs().setLogo(uModel.getFullfileurl());
                    sendBroadcast(new Intent("com.lansadex.UPDATE_HEAD_PORTRAIT_ACTION"));
                    sendEventToHtml5();
                } else if ("0008".equals(uModel.getCode())) {
                    // 需要刷新token
                    requestToken();
                } else {
                    ToastUtils.showToast(this, uModel.getMsg());
                }
            }
        } else {
            ToastUtils.showToast(this, R.string.spmcard_update_logo_failed);
        }
    }
    
    private void launchCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = createImageFile("spmcard_img_", "/photoAlbum", ".jpg");
            iconImagePath = photoFile.getAbsolutePath();
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));            
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The camera is launched only after file creation succeeded and EXTRA_OUTPUT is set.
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * 创建图片文件
     */
    private File createImageFile(String prefix, String subFileName, String suffix) throws IOException {
        // This helper also sets iconImagePath, so the working path points at the new file before
        // the caller assigns it again.
        File mediaStorageDir = NetworkUtil.createImageFile(prefix, subFileName, suffix);
        iconImagePath = mediaStorageDir.getAbsolutePath();
        return mediaStorageDir;
    }
    
    /**
     * 裁剪图片，回调函数为onActivityResult()
     */
    public void cropImage(Uri data, int requestCode) {
        // Asks a crop activity for a 130x130 square returned inline as the data extra, which the
        // IMAGE_CROP_REQUIRECODE branch reads.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(data, "image/*");  
        intent.putExtra("crop", "true");  
        intent.putExtra("scale", true);  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        intent.putExtra("outputX", 130);  
        intent.putExtra("outputY", 130);  
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);  
    }

    private void handlePlantYearResponse(ResponseEvent event) {
    	// Any type other than 1001 only shows the failure toast.
    	if (event.getType() == 1001) {
    		try {
				// A null model throws on getCode and lands in the catch, which shows the same
				// failure toast.
				CommonModel model = plantYearRequest.getCommonModel();
				if("0000".equals(model.getCode())){
					 // On success, plantYears is stored as text in both the in-memory user and
					 // preferences, then displayed the same way fillUserInfo does.
					 SpmCardApplication.getInstance().getUserInfo().setPlantyear(plantYears+"");
					 SpmCardApplication.getInstance().getUserPrefs().setPlantyears(plantYears+"");
					 ToastUtils.showToast(this, R.string.update_userinfo_success);
					 if (plantYears > 20) {
                         plantYearsView.setText(R.string.plant_year_more);
                     } else {
                         plantYearsView.setText(getString(R.string.plant_year, plantYears));
                     }
					 sendEventToHtml5();
				}else if("0008".equals(model.getCode())){
					//token 失效，需要重新请求token
					requestToken();
				}else {
					//其他异常处理
					ToastUtils.showToast(this, model.getMsg());
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.showToast(this, R.string.update_userinfo_failed);
			}
        }else{
            //其他异常处理
            ToastUtils.showToast(this, R.string.update_userinfo_failed);
        }
	}

    private void closeActivity() {
        eventCenter.removeListener(this);
        finish();
    }

    private void bindViews() {
        realNameView = (TextView) findViewById(R.id.real_name);
        nickNameView = (TextView) findViewById(R.id.nick_name);
        headPortraitView = (RoundImageView)findViewById(R.id.head_portrait);
        storeView = (TextView) findViewById(R.id.store);
        cropView = (TextView) findViewById(R.id.crop);
        plantYearsView = (TextView) findViewById(R.id.plant_years);
        plantAreaView = (TextView) findViewById(R.id.plant_area);
        findViewById(R.id.head_portrait_btn).setOnClickListener(this);
        findViewById(R.id.real_name_btn).setOnClickListener(this);
        findViewById(R.id.nick_name_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.plant_age_area).setOnClickListener(this);
        findViewById(R.id.plant_size_area).setOnClickListener(this);
        findViewById(R.id.crop_btn).setOnClickListener(this);
        findViewById(R.id.store_btn).setOnClickListener(this);
    }

    private void fillUserInfo() {
        User user = SpmCardApplication.getInstance().getUserInfo();
        // With no user object, every view keeps its layout text.
        if(user != null) {
            realNameView.setText(user.getRealname());
            nickNameView.setText(user.getNickname());
            // Shop type 1 shows a fixed string from resources instead of a shop name; otherwise
            // the shop name is set only when a shop object exists.
            if("1".equals(user.getShoptype())) {
                storeView.setText(R.string.experience_shop_name);
            }else{
                if (user.getShop() != null){
                    storeView.setText(user.getShop().getName());
                }
            }
            String plants = user.getPlants();
            if (!TextUtils.isEmpty(plants)) {
                cropView.setText(plants.replace(",", "/"));
            }
            // The cleaned size is written back to the user and preferences, so an invalid stored
            // value becomes 0 everywhere, not just on screen.
            String plantsize = normalizePlantSize(user.getPlantsize());
            user.setPlantsize(plantsize);
            SpmCardApplication.getInstance().getUserPrefs().setPlantsize(plantsize);
            plantAreaView.setText(plantsize);
            // Zero or negative years leave the layout text. From 1 to 20 the plant_year format is
            // filled in, so 5 is formatted with 5; above 20, plant_year_more is shown instead.
            int plantyears = CommonUtils.parseInt(user.getPlantyear());
            if (plantyears > 20) {
                plantYearsView.setText(R.string.plant_year_more);
            } else if (plantyears > 0) {
                plantYearsView.setText(getString(R.string.plant_year, plantyears));
            }
            // The disk cache is turned on just before the logo URL loads into the head view, using
            // the placeholder set in onCreate.
            imageLoader.setDiskCacheEnabled(true);
            imageLoader.display(headPortraitView, user.getLogo());
        }
    }

    /**
     * Returns the size unchanged if it has at most 8 digits before the point and 2 after;
     * otherwise it returns 0. For example, 12.5 stays; .5 and 5. become 0; 123456789.5 has 9
     * integer digits and becomes 0; 1.234 has 3 decimals and becomes 0; anything over 11
     * characters becomes 0.
     */
    private String normalizePlantSize(String plantSize) {
        String s = plantSize;
        if (TextUtils.isEmpty(s) || s.length() > 11){
            s = "0";
        } else if (s.startsWith(".") || s.endsWith(".")){
            s = "0";
        } else if (CommonUtils.parseFloat(s) == -1.0f){
            s = "0";
        } else {
            // split takes a regular expression, so the dot is escaped; arr[0] is the integer part,
            // and arr[1] exists only when a point is present.
            String[] arr = s.split("\\.");
            if (arr[0].length() > 8){
                s = "0";
            } else if(arr.length > 1 && arr[1].length() > 2){
                s = "0";
            }
        }
        return s;
    }

}
