/*
 * Shows a full-screen dialog that explains why the app wants certain permissions, as a grid of
 * icon, name and description rows. When the confirm button is pressed it hands the permission list
 * back to the caller. The constructor builds everything and calls show() itself, which makes the
 * dialog run onCreate and install the inflated view. Grid rows come from initPerimissionData: all
 * five categories when the stored first-time flag is set, otherwise one row per category present
 * in the given permissions. Pressing back cancels the dialog and informs the callback through
 * PermissionInterface.onBackPressed.
 */
package com.brilevex.play.view;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.play.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionDialog extends BaseDialog {
    Context context;
    private View view;
    /**
     * The requested permission names. On the confirm path they are passed unchanged to
     * PermissionInterface.authorization.
     */
    private String[] permissions;
    private PermissionInterface permissionInterface;

    public PermissionDialog(Context context, int theme, String[] permissions, PermissionInterface permissionInterface) {
        super(context, theme);
        this.context = context;
        this.permissions = permissions;
        this.permissionInterface = permissionInterface;
        // The layout must be inflated before show() at the end of the constructor, because show()
        // triggers onCreate, which sets this view as the content.
        view = View.inflate(context, R.layout.apply_for_permission_dialog, null);
        List<Map<String, Object>> imageIdList = initPerimissionData(permissions);
        String[] from = {"img", "name", "description"};
        TextView sure = view.findViewById(R.id.sure);
        GridView gv = view.findViewById(R.id.gridview);
        // SimpleAdapter binds each map by key: the values under img, name and description go to
        // R.id.image, R.id.name and R.id.description in that order. img holds a drawable resource
        // id, which the adapter sets on the image view.
        SimpleAdapter ia = new SimpleAdapter(getContext(), imageIdList, R.layout.permission_item, from, new int[]{R.id.image, R.id.name, R.id.description});
        gv.setAdapter(ia);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View itemView) {
                // Permissions are handed on only from API level 23 (M), where runtime permission
                // requests exist, and only when at least one was asked for. The savePermission
                // call with false runs only in that case. The dialog is dismissed whether or not
                // the check passes.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && permissions.length>0){
                    permissionInterface.authorization(permissions);
                    SharedPreferencesUtils.savePermission(getContext(),false);
                }
                dismiss();
            }
        });
        setCancelable(true);
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView. After that, the window is
        // stretched to fill the screen and FLAG_FULLSCREEN hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    //为GridView提供数据
    private List<Map<String, Object>> initPerimissionData(String[] permissions) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        boolean permissionFirst = SharedPreferencesUtils.getPermissionFirst(getContext());
        // Icons are indexed in the same order as the categories below: 0 goes with CAMERA, 1 with
        // RECORD_AUDIO, 2 with the location and network-state permissions, 3 with the Bluetooth
        // ones, and 4 with external storage.
        Integer[] arrayImageId = new Integer[]{
                R.mipmap.icon_authorize_pv,
                R.mipmap.icon_authorize_mic,
                R.mipmap.icon_authorize_web,
                R.mipmap.icon_authorize_bt,
                R.mipmap.icon_authorize_save
        };
        // When the stored first-time flag is true, all five rows are listed, whatever the
        // permissions array holds.
        if (permissionFirst) {
            Map<String, Object> map = new HashMap<String, Object>();//每一个map都是一个数据row值，是一个map数组
            map.put("img", arrayImageId[0]); //"img"跟SimpleAdapter构造方法的from里面的相对应，可以有多个值都放在map中，
            map.put("name", getContext().getString(R.string.s_take_recoder));  //"name"与"description"同理
            map.put("description", getContext().getString(R.string.s_permission_des_a));
            data.add(map);

            map = new HashMap<String, Object>();
            map.put("img", arrayImageId[1]);
            map.put("name", getContext().getString(R.string.s_record));
            map.put("description", getContext().getString(R.string.s_permission_des_b));
            data.add(map);

            map = new HashMap<String, Object>();
            map.put("img", arrayImageId[2]);
            map.put("name", getContext().getString(R.string.s_net_update));
            map.put("description", getContext().getString(R.string.s_permission_des_c));
            data.add(map);

            map = new HashMap<String, Object>();
            map.put("img", arrayImageId[3]);
            map.put("name", getContext().getString(R.string.s_blt_connect));
            map.put("description", getContext().getString(R.string.s_permission_des_d));
            data.add(map);
            map = new HashMap<String, Object>();
            map.put("img", arrayImageId[4]);
            map.put("name", getContext().getString(R.string.s_save));
            map.put("description", getContext().getString(R.string.s_permission_des_e));
            data.add(map);
        } else {
            // Otherwise each flag lets its category add a row only once, in order of first
            // appearance. For example, {ACCESS_COARSE_LOCATION, CAMERA, ACCESS_FINE_LOCATION}
            // gives the location/network row and then the camera row. Permissions outside the
            // listed cases add nothing, and an empty array leaves the grid empty.
            boolean isRecoder = true;
            boolean isMic = true;
            boolean isPosition = true;
            boolean isBle = true;
            boolean isSave = true;
            for (int i = 0; i < permissions.length; i++) {
                String s = permissions[i];
                switch (s) {
                    case Manifest.permission.CAMERA:
                        if (isRecoder) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("img", arrayImageId[0]);
                            map.put("name", getContext().getString(R.string.s_take_recoder));
                            map.put("description", getContext().getString(R.string.s_permission_des_a));
                            data.add(map);
                            isRecoder = false;
                        }
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        if (isMic) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("img", arrayImageId[1]);
                            map.put("name", getContext().getString(R.string.s_record));
                            map.put("description", getContext().getString(R.string.s_permission_des_b));
                            data.add(map);
                            isMic = false;
                        }
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                    case Manifest.permission.ACCESS_NETWORK_STATE:
                        if (isPosition) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("img", arrayImageId[2]);
                            map.put("name", getContext().getString(R.string.s_net_update));
                            map.put("description", getContext().getString(R.string.s_permission_des_c));
                            data.add(map);
                            isPosition = false;
                        }
                        break;
                    case Manifest.permission.BLUETOOTH:
                    case Manifest.permission.BLUETOOTH_ADMIN:
                        if (isBle) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("img", arrayImageId[3]);
                            map.put("name", getContext().getString(R.string.s_blt_connect));
                            map.put("description", getContext().getString(R.string.s_permission_des_d));
                            data.add(map);
                            isBle = false;
                        }
                        break;
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    case Manifest.permission.READ_EXTERNAL_STORAGE:
                        if (isSave) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("img", arrayImageId[4]);
                            map.put("name", getContext().getString(R.string.s_save));
                            map.put("description", getContext().getString(R.string.s_permission_des_e));
                            data.add(map);
                            isSave = false;
                        }
                        break;
                }
            }
        }
        return data;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog because it is cancelable. The callback is
        // informed afterwards, but only when one was supplied.
        super.onBackPressed();
        if(null != permissionInterface){
            permissionInterface.onBackPressed();
        }
    }

    public interface PermissionInterface {
        void authorization(String[] permissions);

        void onBackPressed();
    }
}
