/*
 * Binds a list of user accounts into RecyclerView rows for three kinds of account page. Each row
 * shows an avatar, the name, an email or fallback UID, a login-type icon, a gov view, an
 * active-account status, and a checkbox used in edit mode. The caller hands over the list with
 * setAccounts and switches edit mode with setEditMode, and both force a full rebind. While
 * binding, each row compares its account's zoomUid with the active account UID read from the login
 * app; that match and the page type choose the background, status, checkbox state and click
 * behavior. A row click either toggles selection, writing isSelected back into the shared
 * UserAccount objects and reporting every selected account, or reports a switch request.
 */
package com.belrozo.videobox.fragment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.common.user.PTSettingHelper;
import com.belrozo.videobox.login.model.UserAccount;
import com.belrozo.videobox.ptapp.ZmPTApp;
import com.belrozo.videobox.view.AvatarView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.proguard.LoginTypeIcons;
import us.zoom.proguard.LoginTypeUtils;
import us.zoom.proguard.ZmStringUtils;
import us.zoom.proguard.PTSettingHelperProvider;
import us.zoom.proguard.Logger;
import us.zoom.uicommon.widget.view.ZMCheckedTextView;
import us.zoom.uicommon.widget.view.ZMCommonTextView;
import us.zoom.videomeetings.R;

public class SigninHistoryAdapter extends RecyclerView.Adapter<SigninHistoryAdapter.AccountViewHolder> {
    private Activity activity;
    /**
     * Holds the caller's list reference, so selection toggles change those same UserAccount
     * objects; it stays null until setAccounts is called, and getItemCount then reports 0.
     */
    private List<UserAccount> accounts;
    private OnSwitchAccountListener switchAccountListener;
    private OnSelectAccountListener selectAccountListener;
    private boolean editMode = false;
    /**
     * Fixed by the constructor; the default here is always overwritten.
     */
    private SwitchAccountPageType pageType = SwitchAccountPageType.SwitchAccount;

    /**
     * SwitchAccount and Signout both show the status view on the active row and share one
     * background scheme; History hides the status view and uses plain first/middle/last
     * backgrounds. Only SwitchAccount makes the active row unclickable.
     */
    public enum SwitchAccountPageType {
        SwitchAccount,
        Signout,
        History
    }

    public SigninHistoryAdapter(Activity activity, SwitchAccountPageType pageType) {
        this.activity = activity;
        this.pageType = pageType;
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zm_sign_in_switch_account_item, viewGroup, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder viewHolder, int position) {
        viewHolder.bind(position);
    }

    /**
     * Rebinds every row, because the active row and the first/last backgrounds depend on list size
     * and position.
     */
    public void setAccounts(List<UserAccount> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /**
     * A full rebind is needed so every row shows or hides its checkbox and rebuilds its
     * accessibility text with or without the checked state.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private AvatarView avatarView;
        private ZMCommonTextView nameView;
        private ZMCommonTextView emailView;
        private TextView statusView;
        private ZMCheckedTextView checkBox;
        private ImageView emailIconView;
        private View rootView;
        private TextView govView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.zm_signin_account_avatar);
            nameView = itemView.findViewById(R.id.zm_signin_account_name);
            emailView = itemView.findViewById(R.id.zm_signin_account_email);
            statusView = itemView.findViewById(R.id.zm_signin_account_status);
            checkBox = itemView.findViewById(R.id.zm_signin_history_select_account_checkbox);
            emailIconView = itemView.findViewById(R.id.zm_signin_account_email_icon);
            govView = itemView.findViewById(R.id.zm_signin_account_gov);
        }

        public void bind(final int position) {
            final UserAccount userAccount = accounts.get(position);
            // Read fresh on every bind, so a change of active account shows up on the next rebind
            // without resetting the list.
            String currentZoomUid = ZmPTApp.getInstance().getLoginApp().getActiveAccountUID();
            if (nameView != null) {
                nameView.setText(userAccount.userName);
            }
            String snsName = null;
            // The icon appears only for SNS login types whose icon is not the default zm_ic_zoom
            // drawable; every other case hides it, so a recycled row never keeps an old icon.
            if (LoginTypeUtils.isSnsLoginType(userAccount.snsType)) {
                int snsIcon = LoginTypeIcons.getIconRes(userAccount.snsType);
                snsName = LoginTypeUtils.getLoginTypeName(activity, userAccount.snsType);
                if (snsIcon != R.drawable.zm_ic_zoom) {
                    emailIconView.setImageResource(snsIcon);
                    emailIconView.setVisibility(View.VISIBLE);
                } else {
                    emailIconView.setVisibility(View.GONE);
                }
            } else {
                emailIconView.setVisibility(View.GONE);
            }
            // An empty url skips the isGovUser lookup and hides the view.
            if (!TextUtils.isEmpty(userAccount.url)) {
                boolean isGov = ZmPTApp.getInstance().getLoginApp().isGovUser(userAccount.url);
                govView.setVisibility(isGov ? View.VISIBLE : View.GONE);
            } else {
                govView.setVisibility(View.GONE);
            }
            String email = userAccount.email;

            PTSettingHelper ptSettingHelper = PTSettingHelperProvider.getHelper();
            // An email-type account with a null or empty email shows its zoomUid in the email line
            // instead.
            if (userAccount.snsType == LoginTypeUtils.LOGIN_TYPE_EMAIL && ZmStringUtils.isEmptyOrNull(email)) {
                email = userAccount.zoomUid;
            }
            // Formatting runs only when a helper exists, asks for it, and there is a non-empty
            // value; the result is passed through safeString before it is shown.
            if (ptSettingHelper != null && ptSettingHelper.needFormatEmail() && !ZmStringUtils.isEmptyOrNull(email)) {
                email = ptSettingHelper.formatEmail(email);
                email = ZmStringUtils.safeString(email);
            }
            if (emailView != null) {
                emailView.setText(email);
            }
            // The checked state below is set in every mode, so a selection made in edit mode is
            // still restored when the checkbox is shown again.
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The active account on the SwitchAccount page can't be chosen, so it is never checked.
            if (!TextUtils.equals(currentZoomUid, userAccount.zoomUid) || pageType != SwitchAccountPageType.SwitchAccount) {
                checkBox.setChecked(userAccount.isSelected);
            } else {
                checkBox.setChecked(false);
            }
            String avatarUrl = userAccount.avatarUrl;
            Logger.log("SigninHistoryAdapter", "avatar = " + avatarUrl + " account =" + userAccount + " active account = " + currentZoomUid);
            // The url is added to the avatar params only when it is non-empty; otherwise the
            // avatar is built from name and jid alone.
            if (!ZmStringUtils.isEmptyOrNull(avatarUrl)) {
                avatarView.setAvatar(new AvatarView.Params(0, true).setNameAndJid(userAccount.userName, userAccount.jid).setUrl(avatarUrl));
            } else {
                avatarView.setAvatar(new AvatarView.Params(0, true).setNameAndJid(userAccount.userName, userAccount.jid));
            }
            // The background shape depends on the item's position within the list
            if (TextUtils.equals(currentZoomUid, userAccount.zoomUid) && pageType == SwitchAccountPageType.SwitchAccount) {
                if (rootView != null) {
                    rootView.setBackgroundResource(R.drawable.zm_signin_history_one_item_bg);
                }
            } else {
                if (rootView != null) {
                    if (pageType == SwitchAccountPageType.SwitchAccount || pageType == SwitchAccountPageType.Signout) {
                        // Because && binds tighter than ||, row 0 always gets the one-item shape,
                        // and row 1 gets it only when the list has two entries. With 4 accounts:
                        // row 0 one-item, row 1 first, row 2 middle, row 3 last. With 3: one-item,
                        // first, last.
                        if (position == 0 || position == 1 && accounts.size() == 2) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_one_item_bg);
                        } else if (position == 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_first_item_bg);
                        } else if (position == accounts.size() - 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_last_item_bg);
                        } else {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_item_bg);
                        }
                    } else {
                        // With 3 accounts this gives first, middle and last; a single account gets
                        // the one-item shape.
                        if (position == 0 && accounts.size() == 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_one_item_bg);
                        } else if (position == 0) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_first_item_bg);
                        } else if (position == accounts.size() - 1) {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_last_item_bg);
                        } else {
                            rootView.setBackgroundResource(R.drawable.zm_signin_history_item_bg);
                        }
                    }
                }
            }
            // The status view marks the active account on the SwitchAccount and Signout pages and
            // is never shown on History.
            if (TextUtils.equals(currentZoomUid, userAccount.zoomUid) && pageType != SwitchAccountPageType.History) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }
            // Final copies that the click listeners capture, so a later toggle rebuilds the
            // description with the email as it was shown, after fallback and formatting.
            final String accountName = snsName;
            final String displayEmail = email;
            boolean isActiveAccount = TextUtils.equals(currentZoomUid, userAccount.zoomUid);
            // The early return for the active account drops any click listener a recycled row
            // still holds and skips the generic description built at the end.
            if (pageType == SwitchAccountPageType.SwitchAccount) {
                if (isActiveAccount) {
                    // Disabling here is undone by setEnabled(true) below when this holder is later
                    // reused for a non-active account.
                    checkBox.setEnabled(false);
                    rootView.setOnClickListener(null);
                    String activeAccountSignedIn = activity.getString(R.string.zm_signin_signedin_391710);
                    String desc = userAccount.userName + " " + activeAccountSignedIn + " " + email;
                    if (!ZmStringUtils.isEmptyOrNull(accountName)) {
                        desc += " " + accountName;
                    }
                    String label = " " + activity.getString(R.string.zm_signin_account_active_account_desc_546560);
                    desc += label;
                    itemView.setContentDescription(desc);
                    return;
                }
                checkBox.setEnabled(true);
                // In edit mode a click toggles selection only; otherwise it reports a switch with
                // true, the value every SwitchAccount-page row sends.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            toggleAccountSelection(userAccount, displayEmail, accountName, checkBox, rootView);
                            return;
                        }
                        if (switchAccountListener != null) {
                            switchAccountListener.onSwitchAccount(true, userAccount.zoomUid, userAccount.snsType);
                        }
                    }
                });
            } else {
                // Rows on the Signout and History pages, active or not, send false as the first
                // switch argument.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            toggleAccountSelection(userAccount, displayEmail, accountName, checkBox, rootView);
                            return;
                        }
                        if (switchAccountListener != null) {
                            switchAccountListener.onSwitchAccount(false, userAccount.zoomUid, userAccount.snsType);
                        }
                    }
                });
            }

            // Reached for every row except the active one on the SwitchAccount page, which sets
            // its own description before returning.
            updateContentDescription(userAccount, email, accountName, checkBox, itemView);
        }
    }

    /**
     * Builds "name email [login type name] [checked state]" for screen readers. The checked state
     * is added only in edit mode: two strings when checked, one when not. userName must be
     * non-null, because the StringBuilder constructor throws on a null string.
     */
    private void updateContentDescription(UserAccount userAccount, String email, String accountName, ZMCheckedTextView checkBox, View itemView) {
        StringBuilder accountDescription = new StringBuilder(userAccount.userName);
        accountDescription.append(" ").append(email).append(" ");
        if (!ZmStringUtils.isEmptyOrNull(accountName)) {
            accountDescription.append(accountName).append(" ");
        }
        if (editMode) {
            if (checkBox.isChecked()) {
                accountDescription.append(activity.getString(R.string.zm_msg_checked_292937))
                        .append(" ")
                        .append(activity.getString(R.string.zm_accessibility_checked_switch_49169));
            } else {
                accountDescription.append(activity.getString(R.string.zm_accessibility_not_checked_switch_49169));
            }
        }
        itemView.setContentDescription(accountDescription);
    }

    /**
     * Flips the checkbox and mirrors the new value into the model before scanning, so the scan
     * already includes the toggled account. It then refreshes the row description and passes a
     * newly built list of all selected accounts, which is empty when none remain.
     */
    private void toggleAccountSelection(UserAccount userAccount, String email, String accountName, ZMCheckedTextView checkBox, View itemView) {
        if (checkBox != null) {
            boolean isSelected = !checkBox.isChecked();
            checkBox.setChecked(isSelected);
            userAccount.setSelected(isSelected);
            updateContentDescription(userAccount, email, accountName, checkBox, itemView);
            if (selectAccountListener != null) {
                ArrayList<UserAccount> accounts = new ArrayList<>();
                for (UserAccount account : this.accounts) {
                    if (account.isSelected) {
                        accounts.add(account);
                    }
                }
                selectAccountListener.onSelectAccounts(accounts);
            }
        }
    }

    public void setOnSelectAccountListener(OnSelectAccountListener listener) {
        this.selectAccountListener = listener;
    }

    public void setOnSwitchAccountListener(OnSwitchAccountListener listener) {
        this.switchAccountListener = listener;
    }

    /**
     * Receives the row's zoomUid and snsType, with true from the SwitchAccount page and false from
     * the other pages.
     */
    public interface OnSwitchAccountListener {
        void onSwitchAccount(boolean isCurrentAccount, String zoomUid, int snsType);
    }

    /**
     * Called after every toggle with all accounts whose isSelected is true, in list order.
     */
    public interface OnSelectAccountListener {
        void onSelectAccounts(ArrayList<UserAccount> accounts);
    }
}
