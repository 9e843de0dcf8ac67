/*
 * Lets the user pick a game server and one of its roles, then binds that role to the account. The
 * setter values fill the three fields and seed currentHbRole; loadDatas then fetches the server
 * list, finds the id whose name equals serverName and fetches that server's roles. Choosing a
 * server in the drop-down reloads its roles and shows the first one, while choosing a role updates
 * the text views. In both cases refreshRoleNames checks the list entry matching the shown name and
 * makes it currentHbRole. Confirm sends currentHbRole's id with currentRoleServerId, and on
 * success copies the shown values into the shared HbUserDetailInfo and opens the task dialog.
 */
package com.cs.csgamesdk.widget.floatview.hb;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cs.csgamesdk.entity.HbServers;
import com.cs.csgamesdk.entity.PlayerInfo;
import com.cs.csgamesdk.hb.bean.HbRoles;
import com.cs.csgamesdk.hb.bean.HbUserDetailInfo;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.hb.HbUserUtil;
import com.cs.csgamesdk.util.listener.IHbDatasListener;
import com.cs.csgamesdk.util.listener.IHttpCallback;

import java.util.ArrayList;
import java.util.List;

public class HbBindRolesDialog extends BaseHBDialog{
    private final static String TAG = "4366:HbBindRolesDialog";
    private Context context;

    private TextView tvTitle;
    private LinearLayout layoutServerName;
    private LinearLayout layoutRoleName;
    private LinearLayout layoutRoleLevel;
    private TextView tvServerTag;
    private TextView tvServerName;
    private TextView tvRoleName;
    private TextView tvRoleLevel;
    private ImageView ivServerName;
    private ImageView ivRoleName;
    private Button btnConfirm;

    private String serverName;
    private String roleName;
    private String roleLevel;
    private String roleIdFrom;

    /**
     * Server list from the last gameServers response, handed as it stands to each HbServersPopup
     * so the checked flags set by refreshServers reach the popup.
     */
    private List<HbServers> serverDatas = new ArrayList<>();
    /**
     * Roles of the server whose roles were last requested; replaced by each rolesList response and
     * handed to each HbRolesPopup.
     */
    private List<HbRoles> nameDatas = new ArrayList<>();

    /**
     * Server id sent with the bind request; initServeId sets its first value, and after that it
     * holds the id of the server whose roles were last requested.
     */
    private String currentRoleServerId = "";
    /**
     * Role whose id the confirm button sends; it starts as a role built from the setter values and
     * is replaced by the list entry whose name matches the shown role name.
     */
    private HbRoles currentHbRole;
    
    public HbBindRolesDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The four setters must be called before the base dialog runs findId and initPosition, since
     * those read the values to fill the fields and build the seed role.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleIdFrom(String roleIdFrom) {
        this.roleIdFrom = roleIdFrom;
    }

    @Override
    protected String getContentLayout() {
        return "dialog_hb_roles";
    }

    @Override
    protected void findId() {
        tvTitle = (TextView) findViewById(ResourceUtil.getId(context,"tv_hb_roles_title"));
        layoutServerName = (LinearLayout) findViewById(ResourceUtil.getId(context,"layout_roles_servername"));
        layoutRoleName = (LinearLayout) findViewById(ResourceUtil.getId(context,"layout_roles_name"));
        layoutRoleLevel= (LinearLayout) findViewById(ResourceUtil.getId(context,"layout_roles_level"));
        tvServerTag = (TextView) findViewById(ResourceUtil.getId(context,"tv_server_tag"));
        tvServerName = (TextView) findViewById(ResourceUtil.getId(context,"tv_hb_roles_servername"));
        tvRoleName = (TextView) findViewById(ResourceUtil.getId(context,"tv_hb_roles_name"));
        tvRoleLevel = (TextView) findViewById(ResourceUtil.getId(context,"tv_hb_roles_level"));
        ivServerName = (ImageView) findViewById(ResourceUtil.getId(context,"iv_roles_spinner_server"));
        ivRoleName = (ImageView) findViewById(ResourceUtil.getId(context,"iv_roles_spinner_name"));
        btnConfirm = (Button) findViewById(ResourceUtil.getId(context,"btn_hb_roles_switch"));

        // A setter that was never called leaves its field null, and the matching text view shows
        // empty.
        tvRoleLevel.setText(roleLevel);
        tvServerName.setText(serverName);
        tvRoleName.setText(roleName);

    }

    @Override
    protected void initPosition() {
        // Dimension resources come back in pixels as floats; the int cast drops the fraction.
        int dp30 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_30"));
        int dp15 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_15"));
        int dp10 = (int) context.getResources().getDimension(ResourceUtil.getDimenId(context,"dp_10"));
        tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        setMarginHorizontal(tvTitle,0,getContentMargins()[1]);
        setMarginHorizontal(layoutServerName,dp30,dp10,dp15);
        setMarginHorizontal(layoutRoleName,dp30,dp10,dp15);
        setMarginHorizontal(layoutRoleLevel,dp30,dp10,dp15);
        setMarginHorizontal(btnConfirm,dp30,dp15,dp15);

        initServeId();

        initClickEvent();

    }

    /**
     * If the stored account info says the logged-in player's role is the current one, the player's
     * server id is used; otherwise the stored server id is used, and concatenating it with ""
     * turns whatever type getServerId returns into a String.
     */
    private void initServeId() {
        if(HbUserDetailInfo.getInstance().isCurrentRole(context)){
            currentRoleServerId = PlayerInfo.getInstance().getServerId();
        } else {
            currentRoleServerId = ""+ HbUserDetailInfo.getInstance().getServerId();
        }
    }

    private void initClickEvent(){
        // The seed role mirrors the values passed in, so confirm has a role id to send even before
        // any role list arrives or when no entry matches the shown name.
        currentHbRole = new HbRoles();
        currentHbRole.setRoleId(roleIdFrom);
        currentHbRole.setRoleName(roleName);
        currentHbRole.setChecked(true);
        currentHbRole.setRoleLevel(roleLevel);
        ivServerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServerSpinner();
            }
        });

        ivRoleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNameSpinner();
            }
        });
        
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The texts are read at click time so the stored details match what the user sees,
                // including changes made through either drop-down.
                String gameServer = tvServerName.getText().toString().trim();
                String roleName = tvRoleName.getText().toString().trim();
                String roleLevel = tvRoleLevel.getText().toString().trim();
                // The request uses currentHbRole and currentRoleServerId rather than the text
                // views; the two agree once refreshRoleNames has matched the shown name to a list
                // entry.
                HbUserUtil.bindServer(context, currentHbRole.getRoleId(), currentRoleServerId , false, new IHttpCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        dismiss();
                        HbUserDetailInfo.getInstance().setRoleName(roleName);
                        // The level text must hold an integer and the role id a long, because both
                        // are parsed here before being stored.
                        HbUserDetailInfo.getInstance().setRoleLevel(Integer.parseInt(roleLevel));
                        HbUserDetailInfo.getInstance().setServerName(gameServer);
                        HbUserDetailInfo.getInstance().setRoleId(Long.parseLong(currentHbRole.getRoleId()));
                        HBTasksDialog dialog = new HBTasksDialog(context);
                        dialog.show();
                    }

                    @Override
                    public void onFailure() {
                        
                    }
                });
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens a new task dialog only when dialogFrom is an HBTasksDialog, compared
                // by simple class name; otherwise the tap does nothing here.
                if(dialogFrom != null && HBTasksDialog.class.getSimpleName().equals(dialogFrom.getClass().getSimpleName()) ){
                    HBTasksDialog dialog = new HBTasksDialog(context);
                    dialog.show();
                }
            }
        });
    }

    private void showServerSpinner() {
        // The arrow shows the "hide" image while the list is open, and the dismiss listener below
        // restores the "show" image.
        ivServerName.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"account_hide")));
        // Popup width is the server row minus its label and three arrow widths; for example, a 600
        // px row, a 120 px label and a 40 px arrow give 600 - 120 - 120 = 360 px.
        int width = layoutServerName.getWidth() - tvServerTag.getWidth() - ivServerName.getWidth()*3;
        HbServersPopup popup = new HbServersPopup(context,tvServerName ,serverDatas,width);
        popup.setOnItemClickListener(new HbServersPopup.OnItemClickListener() {
            @Override
            public void onItemClick(HbServers serverBean) {
                tvServerName.setText(serverBean.getServerName());
                // Flags are updated first so the next popup marks the chosen server; passing true
                // makes the first returned role replace the shown name and level.
                refreshServers(serverBean);
                loadingRoleNames(serverDatas,serverBean.getServerName(),true);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivServerName.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"account_show")));
            }
        });
        popup.show();
    }

    /**
     * Clears every flag and then sets it on entries whose id equals the chosen server's id; the
     * loop length comes from a copy, but flags are written to serverDatas itself.
     */
    private void refreshServers(HbServers serverBean) {
        List<HbServers> datas = new ArrayList<>(serverDatas);
        for(int i=0;i<datas.size();i++){
            serverDatas.get(i).setChecked(false);
            if(serverBean.getServerId().equals(datas.get(i).getServerId())){
                serverDatas.get(i).setChecked(true);
            }
        }
    }

    private void showNameSpinner(){
        ivRoleName.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"account_hide")));
        // Same width as the server popup, measured from the server row, so both drop-downs line
        // up.
        int width = layoutServerName.getWidth() - tvServerTag.getWidth() - ivServerName.getWidth()*3;
        HbRolesPopup popup = new HbRolesPopup(context,tvRoleName,nameDatas,width);
        popup.setOnItemClickListener(new HbRolesPopup.OnItemClickListener() {
            @Override
            public void onItemClick(HbRoles hbRoles) {
                tvRoleName.setText(hbRoles.getRoleName());
                tvRoleLevel.setText(hbRoles.getRoleLevel());
                // Passing false keeps the picked name, so this call only moves the checked flag
                // and currentHbRole to the entry with that name.
                refreshRoleNames(false);
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivRoleName.setImageDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context,"account_show")));
            }
        });
        popup.show();
    }

    @Override
    protected void loadDatas() {
        // The result replaces serverDatas, and the roles of the server named serverName are then
        // requested without changing the role shown.
        HbUserUtil.gameServers(context, serverName, new IHbDatasListener<HbServers>() {
            @Override
            public void onSuccess(List<HbServers> datas) {
                serverDatas = datas;
                loadingRoleNames(datas,serverName,false);
            }
        });
    }

    /**
     * Takes the id of the last entry whose name equals serverName; if none matches, or the id is
     * empty, no request is made and currentRoleServerId keeps its value. A match updates
     * currentRoleServerId before the roles arrive.
     */
    private void loadingRoleNames(List<HbServers> datas,String serverName,boolean needShowRoles){
        String serverId = "";
        for(int i=0;i<datas.size();i++){
            if(serverName.equals(datas.get(i).getServerName())){
                serverId = datas.get(i).getServerId();
            }
        }
        if(!TextUtils.isEmpty(serverId)){
            currentRoleServerId = serverId;
            HbUserUtil.rolesList(context, serverId, new IHbDatasListener<HbRoles>() {
                @Override
                public void onSuccess(List<HbRoles> datas) {
                    nameDatas = datas;
                    refreshRoleNames(needShowRoles);
                }
            });
        }
    }

    /**
     * With refresh true and a non-empty list, the first role's name and level are shown. Every
     * flag is then cleared and set again only where the entry name equals the trimmed shown name,
     * and the last match becomes currentHbRole. With no match, currentHbRole keeps its previous
     * value; for example, with roles A and B and B shown, only B is checked and currentHbRole
     * becomes B.
     */
    private void refreshRoleNames(boolean refresh) {
        List<HbRoles> datas = new ArrayList<>(nameDatas);
        if(refresh && !datas.isEmpty()){
            tvRoleName.setText(datas.get(0).getRoleName());
            tvRoleLevel.setText(datas.get(0).getRoleLevel());
        }
        String currentRole = tvRoleName.getText().toString().trim();
        for(int i=0;i<datas.size();i++){
            nameDatas.get(i).setChecked(false);
            if(currentRole.equals(datas.get(i).getRoleName())){
                nameDatas.get(i).setChecked(true);
                currentHbRole = nameDatas.get(i);
            }
        }
    }

}
