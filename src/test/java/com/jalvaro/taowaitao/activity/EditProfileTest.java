/*
 * Drives the profile editor from MainActivity's my tab. myTab() goes through LogoActivity's
 * auto-login to reach that tab, and editor() builds EditPersonalMessageActivity from the intent
 * the edit button starts, then waits for the server's profile. Avatar tests install
 * MediaStoreStandIn and stream suppliers so a picked or photographed picture can pass through
 * crop() and the upload. The other tests open the nickname, intro, sex and interest screens and
 * check both the editor and the server's record read through serverUser().
 */
package com.jalvaro.taowaitao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaro.taowaitao.AppTestBase;
import com.jalvaro.taowaitao.MyApplication;
import com.jalvaro.taowaitao.R;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.utils.ACache;
import com.jalvaro.taowaitao.utils.MyUtils;
import com.jalvaro.taowaitao.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Editing my profile from the "my" tab (avatar, nickname, intro, sex, interests) and About. */
public class EditProfileTest extends AppTestBase {

    /** LogoActivity with the stored user logs in and opens MainActivity; then the "my" tab. */
    private static MainActivity myTab() {
        storeUser();
        // The guide key is set to the current versioncode so that LogoActivity, after its wait,
        // starts MainActivity, which next() checks.
        SPUtils.put(RuntimeEnvironment.getApplication(), "SP_KEY_VERSIONCODE_GUIDE_START", MyApplication.versioncode);
        final LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // The clock moves 3000 ms first, then the test waits until the logo screen has started its
        // next activity.
        advance(3000);
        waitFor("auto-login", () -> shadowOf(logo).peekNextStartedActivity() != null);
        MainActivity main = next(logo, MainActivity.class);
        main.findViewById(R.id.my_layout).performClick();
        // my_edit_btn is not found until the my tab is shown, so the wait checks for it.
        waitFor("my tab", () -> main.findViewById(R.id.my_edit_btn) != null);
        return main;
    }

    /** The profile editor from the "my" tab's edit button, once the server's profile is shown. */
    private static ActivityController<EditPersonalMessageActivity> editor() {
        MainActivity main = myTab();
        main.findViewById(R.id.my_edit_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(EditPersonalMessageActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned rather than the activity, so a test can pause, stop, restart
        // and resume the editor.
        ActivityController<EditPersonalMessageActivity> c = Robolectric.buildActivity(EditPersonalMessageActivity.class, intent).setup();
        View root = c.get().findViewById(R.id.container);
        // The intro text comes only from the server's profile, so its presence shows that profile
        // has loaded.
        waitFor("profile", () -> shows(root, "爱穿搭，也爱收纳"));
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user's record as the stand-in now holds it. */
    private static JSONObject serverUser() throws Exception {
        return new JSONObject(server("http://u.shopfeed.example/people/ajax/user_info/?uid=" + UID));
    }

    private static void clickSheetItem(String item) {
        // The sheet is the latest dialog, opened by the avatar layout click. performClick is true
        // only when a click listener ran, so an item without one also fails the assertion.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(item, clickText(root, item));
    }

    /**
     * Unlike findExact, this search does not skip hidden views; it clicks the first exact match
     * depth-first and stops there.
     */
    private static boolean clickText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Where the media store stand-in keeps the one picture inserted into it. */
    private static final Uri STORED_PICTURE = Uri.parse("content://media/external/images/media/1");

    /**
     * The device's media store, which Robolectric lacks: MediaStore.insertImage (used after cropping)
     * stores the picture at STORED_PICTURE, and a camera request's file Uri is scanned as the system does.
     * The picture's bytes go through streams registered with the content resolver (a file descriptor
     * of a provider cannot be closed on this JDK without opening java.io).
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert answers the same Uri, and the streams set up in mediaStore() make each
            // write and read at that Uri go to one cache file.
            return STORED_PICTURE;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The path given as arg is returned as a file Uri under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // update reports one row, while delete reports none and query returns no cursor.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri is typed as a JPEG image.
            return "image/jpeg";
        }
    }

    private static void mediaStore() {
        // Registering under MediaStore.AUTHORITY routes the media store's content Uris to
        // MediaStoreStandIn.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "media_1.jpg");
        ShadowContentResolver cr = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Each supplier call opens a new stream on the same file media_1.jpg, so what the insert
        // writes is what later reads return. A read before any write fails with an AssertionError.
        cr.registerOutputStreamSupplier(STORED_PICTURE, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        cr.registerInputStreamSupplier(STORED_PICTURE, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A picture file, as a gallery or camera app would hand over. */
    private static void writePicture(File file, int size) throws Exception {
        // The parent directory is created first, since camera and crop output paths may point into
        // folders that do not exist yet.
        file.getParentFile().mkdirs();
        // The picture is a single-colour square of size by size pixels, saved as a JPEG at quality
        // 90.
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xffe8a87c);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The crop app writes its result to the "output" Uri it was given and answers OK. */
    private static void crop(EditPersonalMessageActivity edit, Uri expectedSource) throws Exception {
        // The next started-for-result intent must be the crop action on the expected source. A
        // 280-pixel picture is written to its output Uri, and the OK result carries no data, so
        // the editor must read the output Uri itself.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(expectedSource, crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra("output");
        writePicture(new File(output.getPath()), 280);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void editorShowsMyProfileAsTheServerHasIt() {
        EditPersonalMessageActivity edit = editor().get();
        assertEquals("林小白", text(edit, R.id.setting_nick));
        assertEquals("女", text(edit, R.id.setting_sex));
        // The stored user's avatar URL is the one the server's profile returned.
        assertEquals("http://img.shopfeed.example/120x120/f4a7b9/avatar_3.png", UserBean.getUser(edit).getUrl());
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndShown() throws Exception {
        mediaStore();
        final EditPersonalMessageActivity edit = editor().get();
        edit.findViewById(R.id.setting_user_icon_layout).performClick();
        clickSheetItem("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        // The gallery choice starts a chooser, and the result hands back the picked file as the
        // data Uri.
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        File picked = new File(edit.getCacheDir(), "gallery.jpg");
        writePicture(picked, 800);
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(edit, Uri.fromFile(picked));

        waitFor("upload", () -> "头像修改成功".equals(lastToast()));
        String avatar = serverUser().getString("avatar_file");
        // The server now holds an avatar stored under an upload path, and the local user record
        // must carry the same URL.
        assertTrue(avatar, avatar.contains("/upload/3_"));
        assertEquals(avatar, UserBean.getUser(edit).getUrl());
        ImageView icon = (ImageView) edit.findViewById(R.id.setting_icon);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cameraPhotoGoesToTheCropper() throws Exception {
        mediaStore();
        EditPersonalMessageActivity edit = editor().get();
        edit.findViewById(R.id.setting_user_icon_layout).performClick();
        clickSheetItem("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output Uri; the test writes a 600-pixel picture there as a
        // camera would, and the cropper must then get that same Uri.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(photo.getPath()), 600);
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(edit, photo);
        waitFor("upload", () -> "头像修改成功".equals(lastToast()));
    }

    @Test
    public void nicknameIntroAndSexAreSavedAndShownOnReturn() throws Exception {
        ActivityController<EditPersonalMessageActivity> c = editor();
        EditPersonalMessageActivity edit = c.get();
        // The editor is paused and stopped as when the sub-screens cover it; restart().resume()
        // later must show the saved values.
        c.pause().stop();

        edit.findViewById(R.id.setting_user_nick_layout).performClick();
        final SetNickNameActivity nick = next(edit, SetNickNameActivity.class);
        ((EditText) nick.findViewById(R.id.nick_name_et)).setText("白白");
        nick.findViewById(R.id.save_btn).performClick();
        // Each sub-screen finishes only after its save completes, so the test waits for finishing
        // rather than checking it at once.
        waitFor("nickname saved", nick::isFinishing);

        edit.findViewById(R.id.setting_user_info_layout).performClick();
        final SetInfoActivity info = next(edit, SetInfoActivity.class);
        assertEquals("爱穿搭，也爱收纳", text(info, R.id.info_et));
        ((EditText) info.findViewById(R.id.info_et)).setText("只买用得上的");
        info.findViewById(R.id.save_btn).performClick();
        waitFor("intro saved", info::isFinishing);

        edit.findViewById(R.id.setting_user_sex_layout).performClick();
        final SetSexActivity sex = next(edit, SetSexActivity.class);
        sex.findViewById(R.id.sex_male_layout).performClick();
        sex.findViewById(R.id.save_btn).performClick();
        waitFor("sex saved", sex::isFinishing);

        c.restart().resume();
        assertEquals("白白", text(edit, R.id.setting_nick));
        assertEquals("只买用得上的", text(edit, R.id.setting_info));
        assertEquals("男", text(edit, R.id.setting_sex));
        JSONObject server = serverUser();
        assertEquals("白白", server.getString("nick_name"));
        assertEquals("只买用得上的", server.getString("intro"));
        // The male choice is stored on the server as "1".
        assertEquals("1", server.getString("sex"));
    }

    @Test
    public void emptyOrTakenNicknameIsRefused() throws Exception {
        EditPersonalMessageActivity edit = editor().get();
        edit.findViewById(R.id.setting_user_nick_layout).performClick();
        final SetNickNameActivity nick = next(edit, SetNickNameActivity.class);
        EditText et = (EditText) nick.findViewById(R.id.nick_name_et);

        // A nickname of only spaces is refused locally with an immediate toast. The taken name is
        // refused only after the server answers, the screen stays open, and neither the server nor
        // the local user changes.
        et.setText("  ");
        nick.findViewById(R.id.save_btn).performClick();
        assertEquals("昵称不能为空", lastToast());

        et.setText("阿杰");
        nick.findViewById(R.id.save_btn).performClick();
        waitFor("server answer", () -> "昵称已被使用".equals(lastToast()));
        assertFalse(nick.isFinishing());
        assertEquals("林小白", serverUser().getString("nick_name"));
        assertEquals("林小白", UserBean.getUser(nick).getNick_name());
    }

    /** The interest grid: each group's name and whether it is checked. */
    private static String picks(SetInterestActivity a) {
        // Only rows currently laid out are counted; each adds its name followed by "+" if its
        // check mark is visible, or "-" otherwise.
        RecyclerView list = (RecyclerView) a.findViewById(R.id.interest_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.pick_btn)).getText())
                    .append(row.findViewById(R.id.pick_select).getVisibility() == View.VISIBLE ? "+" : "-").append(' ');
        }
        return sb.toString().trim();
    }

    private static void toggle(SetInterestActivity a, int row) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.interest_list);
        // The row index counts laid-out children, which matches the adapter position only while
        // all rows are on screen.
        list.getChildAt(row).findViewById(R.id.pick_layout).performClick();
    }

    private static SetInterestActivity interests(EditPersonalMessageActivity edit) {
        edit.findViewById(R.id.setting_user_interest_layout).performClick();
        final SetInterestActivity a = next(edit, SetInterestActivity.class);
        // The wait ends only when exactly six group rows are laid out.
        waitFor("groups", () -> ((RecyclerView) a.findViewById(R.id.interest_list)).getChildCount() == 6);
        return a;
    }

    @Test
    public void interestsShowMineCheckedAndSaveTheNewChoice() throws Exception {
        EditPersonalMessageActivity edit = editor().get();
        final SetInterestActivity a = interests(edit);
        // Rows 0 to 2 start checked. Toggling row 0 off and row 3 on leaves rows 1 to 3, three
        // picks, which both the size check and the cached follow list must reflect.
        assertEquals("时尚穿搭+ 美妆护肤+ 家居生活+ 数码科技- 美食探店- 旅行攻略-", picks(a));
        toggle(a, 0);
        toggle(a, 3);
        a.findViewById(R.id.save_btn).performClick();
        waitFor("saved", a::isFinishing);

        assertEquals(3, MyUtils.getMyInterestSize(a));
        // The follow cache is written asynchronously, so it is waited for; reopening the screen
        // must show the new choice.
        waitFor("follow cache", () -> "[\"2\",\"3\",\"4\"]".equals(ACache.get(a).getAsJSONArray("FOLLOW_GROUPS_ID_CACHE").toString()));
        SetInterestActivity again = interests(edit);
        assertEquals("时尚穿搭- 美妆护肤+ 家居生活+ 数码科技+ 美食探店- 旅行攻略-", picks(again));
    }

    @Test
    public void fewerThanTwoInterestsAreRefused() {
        // With three rows checked, unchecking rows 0 and 1 leaves one, so saving is refused with a
        // toast and the screen stays open.
        SetInterestActivity a = interests(editor().get());
        toggle(a, 0);
        toggle(a, 1);
        a.findViewById(R.id.save_btn).performClick();
        assertEquals("不能少于两项", lastToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = myTab();
        main.findViewById(R.id.my_about_layout).performClick();
        AboutUSActivity about = next(main, AboutUSActivity.class);
        assertEquals("版本1.0", text(about, R.id.about_version));
    }
}
