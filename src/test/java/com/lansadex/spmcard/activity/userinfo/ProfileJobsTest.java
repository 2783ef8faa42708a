/*
 * Robolectric tests of the profile screen, opened from the H5 home through openUserInfo. They
 * change the nickname, crops, planting area, planting years and head image against the replacement
 * server. Each editor is started from the intent the profile recorded and its result is handed
 * back by hand. The checks then look at the profile view, the server's user record and the
 * application's stored user. Login, screen start-up, waiting, text and toast reading, and cleanup
 * come from UserJobSteps.
 */
package com.lansadex.spmcard.activity.userinfo;

import static com.lansadex.spmcard.activity.UserJobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonParser;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.HeadImageChoiceActivity;
import com.lansadex.spmcard.activity.UserJobSteps;
import com.lansadex.spmcard.application.SpmCardApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/** 个人资料：从 H5 首页 openUserInfo 进入，改昵称、作物、面积、年限和头像，经替代服务器保存。 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @BeforeClass
    public static void startServer() {
        // The server must be up before any test logs in.
        ApiServer.ensureStarted();
    }

    @After
    public void closeScreens() {
        UserJobSteps.destroyAll();
    }

    /**
     * Reads one field of the server's user JSON as a string. A missing field makes this throw
     * rather than return null.
     */
    private static String onServer(String phone, String field) {
        return JsonParser.parseString(ApiServer.user(phone)).getAsJsonObject().get(field).getAsString();
    }

    private static UserInfoActivity profile(String phone) throws Exception {
        login(phone);
        // Opens the profile with the same intent the H5 home produces for openUserInfo.
        return start(UserInfoActivity.class, fromHome("openUserInfo"));
    }

    /** 在资料页点 id，打开它启动的界面。 */
    private static <T extends Activity> T edit(UserInfoActivity info, int id, Class<T> type) {
        // The click starts an editor for result. Consuming that recorded start gives the intent
        // used to build the real editor.
        info.findViewById(id).performClick();
        return start(type, shadowOf(info).getNextStartedActivityForResult().intent);
    }

    /** 编辑界面的结果交回资料页。 */
    private static void result(UserInfoActivity info, Activity sub) {
        // The editor's own start intent serves as the request, so it matches what the profile
        // asked for.
        shadowOf(info).receiveResult(sub.getIntent(), Activity.RESULT_OK, shadowOf(sub).getResultIntent());
    }

    @Test
    public void nicknameChangeIsSavedAndShown() throws Exception {
        UserInfoActivity info = profile("13900000101");
        assertEquals("农友0101", text(info, R.id.nick_name));
        UpdateNickNameActivity nick = edit(info, R.id.nick_name_btn, UpdateNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.name_edit)).setText("种粮 大户");
        nick.findViewById(R.id.name_save_button).performClick();
        waitFor(nick::isFinishing);
        result(info, nick);

        assertEquals("种粮 大户", text(info, R.id.nick_name));
        assertEquals("种粮 大户", onServer("13900000101", "nickname"));
        assertEquals("种粮 大户", SpmCardApplication.getInstance().getUserPrefs().getNickname());
    }

    @Test
    public void emptyTooLongOrUnchangedNicknameIsRefusedWithoutRequest() throws Exception {
        login("13900000102");
        UpdateNickNameActivity nick = start(UpdateNickNameActivity.class, null);
        // Three refused inputs: empty, 23 characters (over the maximum), and the current nickname,
        // which reuses the empty-name message.
        String[][] cases = {{"", nick.getString(R.string.new_nick_name_null)},
                {"一二三四五六七八九十一二三四五六七八九十一二三", nick.getString(R.string.new_nick_name_maxlength)},
                {"农友0102", nick.getString(R.string.new_nick_name_null)}};
        for (String[] c : cases) {
            ((EditText) nick.findViewById(R.id.name_edit)).setText(c[0]);
            nick.findViewById(R.id.name_save_button).performClick();
            assertEquals(c[1], toast());
        }
        // No dialog was ever shown and the screen stays open, which the test takes to mean no
        // request went out.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(nick.isFinishing());
    }

    @Test
    public void cropsChosenUpToThreeAreSavedAndShown() throws Exception {
        UserInfoActivity info = profile("13900000103");
        SelectCropActivity crops = edit(info, R.id.crop_btn, SelectCropActivity.class);
        ListView list = crops.findViewById(R.id.plants_listview);
        // Clicks below use getChildAt, so at least five rows must be laid out first.
        waitFor(() -> list.getChildCount() > 4);
        // Selects the first four crops, passing the position as the item id.
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        // 第 4 个被拒绝
        assertEquals(crops.getString(R.string.plants_max_count), toast());
        // Three is the limit, so the fourth checkbox stays unchecked.
        assertFalse(((CheckBox) list.getChildAt(3).findViewById(R.id.plants_check_box)).isChecked());
        crops.findViewById(R.id.save).performClick();
        waitFor(crops::isFinishing);
        result(info, crops);

        // The profile joins crops with '/', while the server stores them joined with ','.
        assertEquals("小麦/玉米/水稻", text(info, R.id.crop));
        assertEquals("小麦,玉米,水稻", onServer("13900000103", "plants"));
    }

    @Test
    public void plantAreaAndYearsAreSavedAndShown() throws Exception {
        UserInfoActivity info = profile("13900000104");
        UpdatePlantAreaActivity area = edit(info, R.id.plant_size_area, UpdatePlantAreaActivity.class);
        EditText edit = (EditText) area.findViewById(R.id.plant_area_edit);
        // 在 "12345" 的 12 后面输入小数点：小数超过两位，刚输入的小数点被删掉
        edit.setText("12345");
        edit.setSelection(2);
        edit.getText().insert(2, ".");
        assertEquals("12345", edit.getText().toString());
        edit.setText("12.5");
        area.findViewById(R.id.update_area).performClick();
        waitFor(area::isFinishing);
        result(info, area);
        assertEquals("12.5", text(info, R.id.plant_area));
        assertEquals("12.5", onServer("13900000104", "plantsize"));

        info.findViewById(R.id.plant_age_area).performClick();
        Dialog years = ShadowDialog.getLatestDialog();
        ((NumberPicker) years.findViewById(R.id.picker)).setValue(20);
        years.findViewById(R.id.confirm).performClick();
        waitFor(() -> "21".equals(SpmCardApplication.getInstance().getUserInfo().getPlantyear()));
        assertEquals(info.getString(R.string.plant_year_more), text(info, R.id.plant_years));
        assertEquals("21", onServer("13900000104", "plantyear"));
    }

    /** 头像：选取来源 button，返回资料页随后启动的（相机或相册）Intent。 */
    private static Intent headImageSource(UserInfoActivity info, int button) {
        // The choice screen's result goes back to the profile, which then starts the camera or the
        // gallery itself.
        HeadImageChoiceActivity choice = edit(info, R.id.head_portrait_btn, HeadImageChoiceActivity.class);
        choice.findViewById(button).performClick();
        result(info, choice);
        return shadowOf(info).getNextStartedActivityForResult().intent;
    }

    /** 照片缩小后交系统裁剪，返回裁剪 Intent。 */
    private static Intent cropOf(UserInfoActivity info, Intent source, String photo, Intent answer) throws Exception {
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 1600x1200 JPEG at the given path so the profile has a photo to shrink
            // before cropping.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(source, Activity.RESULT_OK, answer);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop input file must be non-empty, meaning the shrunken photo was written.
        assertTrue(new File(crop.getData().getPath()).length() > 0);
        return crop;
    }

    @Test
    public void headImageFromGalleryIsCroppedUploadedAndShown() throws Exception {
        UserInfoActivity info = profile("13900000105");
        Intent pick = headImageSource(info, R.id.button_choice_from_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "p.jpg");
        Intent crop = cropOf(info, pick, photo.getPath(), new Intent().setData(Uri.fromFile(photo)));
        Bitmap cropped = Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888);
        // The crop returns its bitmap in the "data" extra, and that bitmap is what gets uploaded.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload is done once the stored logo URL contains "/upload/".
        waitFor(() -> SpmCardApplication.getInstance().getUserInfo().getLogo().contains("/upload/"));

        assertEquals(info.getString(R.string.spmcard_update_logo_success), toast());
        assertEquals(SpmCardApplication.getInstance().getUserInfo().getLogo(), onServer("13900000105", "logo"));
        // The head view shows the very bitmap returned by the crop.
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.head_portrait)).getDrawable()).getBitmap());
        // 主界面随之换头像
        assertTrue(shadowOf(info.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.lansadex.UPDATE_HEAD_PORTRAIT_ACTION".equals(i.getAction())));
    }

    @Test
    public void cameraPhotoGoesToCropToo() throws Exception {
        login("13900000106");
        // Starting the profile with a null intent is enough for the camera path.
        UserInfoActivity info = start(UserInfoActivity.class, null);
        Intent camera = headImageSource(info, R.id.button_take_picture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera reply carries no intent. The profile finds the photo at the EXTRA_OUTPUT
        // location it chose, so the test writes the file there.
        cropOf(info, camera, ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), null);
    }
}
