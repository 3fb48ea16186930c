/*
 * Runs the app's main screen: a container whose content fragment is swapped, a side drawer, and
 * the callbacks the hosted fragments use to move between the deal, checkout, account, login and
 * static pages. Between onResume and onPause it listens for three local broadcasts. It also
 * decides whether to reuse the deal held by the ZackDeal singleton or fetch it again with
 * LoadProductTask, and keeps the app's work loop running. A purchase starts in onZack, runs
 * through onUpdateCheckout and CheckoutTask, and the response status picks the next screen, ending
 * in checkoutDone. Most screens are pushed by replaceFragments, which uses a fragment ID as both
 * tag and back-stack name, so pushing an ID that is already present first pops its old entry.
 */
package de.fenmelix.zackone.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.fenmelix.zackone.application.Checkout;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.beans.CacheEntry;
import de.fenmelix.zackone.beans.CheckoutAddress;
import de.fenmelix.zackone.beans.CheckoutBean;
import de.fenmelix.zackone.beans.CheckoutRequest;
import de.fenmelix.zackone.beans.CheckoutResponse;
import de.fenmelix.zackone.beans.GetInvoiceAddressResponse;
import de.fenmelix.zackone.beans.Picture;
import de.fenmelix.zackone.beans.RatingsResponse;
import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.control.PDFTools;
import de.fenmelix.zackone.control.cache.DiskCache;
import de.fenmelix.zackone.control.exception.AuthentificationNeededException;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.AuthenticatedNetworkTask;
import de.fenmelix.zackone.control.task.CheckoutTask;
import de.fenmelix.zackone.control.task.GetInvoiceAddressTask;
import de.fenmelix.zackone.control.task.LoadProductTask;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.control.task.PasswordTask;
import de.fenmelix.zackone.control.task.RatingsTask;
import de.fenmelix.zackone.fragment.AccountFragment;
import de.fenmelix.zackone.fragment.AssetImageFragment;
import de.fenmelix.zackone.fragment.BackstackFragment;
import de.fenmelix.zackone.fragment.CheckoutDoneFragment;
import de.fenmelix.zackone.fragment.CheckoutFragment;
import de.fenmelix.zackone.fragment.CheckoutVatinfoFragment;
import de.fenmelix.zackone.fragment.EditShiptoFragment;
import de.fenmelix.zackone.fragment.LoginFragment;
import de.fenmelix.zackone.fragment.NavigationDrawerFragment;
import de.fenmelix.zackone.fragment.PasswordFragment;
import de.fenmelix.zackone.fragment.PayPalFragment;
import de.fenmelix.zackone.fragment.RatingsFragment;
import de.fenmelix.zackone.fragment.RegisterFragment;
import de.fenmelix.zackone.fragment.StaticContentFragment;
import de.fenmelix.zackone.fragment.ZackNowFragment;
import de.fenmelix.zackone.mapper.AssetEntryMapper;
import de.fenmelix.zackone.util.Device;
import de.fenmelix.zackone.view.AnimatedImageView;
import de.fenmelix.zackone.view.EnergyEfficiency2015View;
import de.fenmelix.zackone.view.Socials;
import de.fenmelix.zackone.view.ZoAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The hosted fragments hand their screen changes and requests to this activity through the
 * interfaces listed here. Each implementation ends in a fragment transaction, a network task or a
 * dialog.
 */
public class ZackOne extends Activity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        LoginFragment.OnRequestPassword,
        LoginFragment.OnRequestRegistration,
        ZackNowFragment.OnZack,
        Socials,
        ZackNowFragment.OnRequestRatings,
        CheckoutFragment.OnRequestShiptoChange,
        CheckoutFragment.OnRequestVatInfo,
        CheckoutFragment.UpdateCheckout,
        PayPalFragment.PaymentCancelledListener,
        PayPalFragment.PaymentSuccessListener,
        EditShiptoFragment.OnShiptoChanged,
        RegisterFragment.OnRegister,
        AccountFragment.OnInvoiceChanged,
        AccountFragment.OnRequestLogin,
        EnergyEfficiency2015View.OnAssetClick,
        PasswordFragment.OnRequestPassword {
    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Toggled by the menu key in onKeyUp, and locked closed by checkOnboarding until the
     * onboarding button is tapped.
     */
    private DrawerLayout drawerLayout;
    /**
     * Local copy of the deal held by the ZackDeal singleton. It is refreshed in onResume,
     * reloadCurrentDeal and checkAvailability, and read when sharing, checking out, loading
     * ratings, finishing a checkout and in canCheckout.
     */
    private ZackProduct currentDeal;
    /**
     * Read once in onCreate from the default shared preferences. While it is false, the menu key
     * does not open the drawer, checkAvailability does nothing and onResume may show the
     * onboarding overlay. The onboarding button sets it to true and saves it.
     */
    private boolean mUserLearnedZack;
    /**
     * Created in onCreate from the raw chirp resource and released in onDestroy. It is played on
     * bird taps and after onboarding, unless isMuted reports silent or vibrate mode.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Registered in onResume and unregistered in onPause, so stats updates only reach the screen
     * while the activity is in the foreground.
     */
    private final BroadcastReceiver statsEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter already limits delivery to this action; the check keeps any other action
            // from reaching the branches below.
            if(Identifier.INTENT_STATS_UPDATE.equals(action)) {
                // "force-reload" wins over "state-changed". If both extras are true, only the full
                // reload runs; if both are false, the broadcast is ignored.
                boolean fullReloadNeeded = intent.getBooleanExtra("force-reload", false);
                boolean stateChanged = intent.getBooleanExtra("state-changed", false);
                if(fullReloadNeeded) {
                    ZackOne.this.reloadCurrentDeal();
                } else if(stateChanged) {
                    ZackOne.this.checkAvailability();
                    // The ZackNow screen is always tagged with its ID as a string, both in
                    // onCreate and in replaceFragments, so this lookup matches that tag.
                    Fragment visibleFragment = getFragmentManager().findFragmentByTag(String.valueOf(ZackNowFragment.ID));
                    if(visibleFragment != null) {
                        ZackNowFragment zackNowFragment = (ZackNowFragment) visibleFragment;
                        // stateChanged is always true in this branch, so the fragment is told that
                        // the state changed.
                        zackNowFragment.update(stateChanged);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zack_one);
        // Applies the application's allowed orientation setting to this activity before any
        // fragment is set up.
        ZackOneApp.setAllowedOrientationConf(this);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                drawerLayout);
        // The onboarding flag lives in the default preferences. This is the same file the
        // onboarding button writes to, and a different file from the one onResume reads the
        // store-account flag from.
        mUserLearnedZack = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Identifier.PREFS_USER_LEARNED_ZACK, false);
        // MediaPlayer.create returns null if the sound cannot be prepared, which is why onDestroy
        // checks for null before releasing.
        mediaPlayer = MediaPlayer.create(this, R.raw.chirp);

        // Only on a fresh start. On recreation the FragmentManager restores the container's
        // fragment itself, and adding ZackNow again would put a second copy on top.
        if(savedInstanceState == null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragTrans = fragmentManager.beginTransaction();
            // Fade-in on enter and no exit animation (0), matching the animation replaceFragments
            // uses for ZackNow.
            fragTrans.setCustomAnimations(R.animator.fade_in, 0);
            Fragment zackNowFrag = ZackNowFragment.newInstance();
            // Not added to the back stack, so ZackNow is the root: popping every named entry in
            // returnToZack comes back to it, and Back from it leaves the activity.
            fragTrans.replace(R.id.container, zackNowFrag, String.valueOf(ZackNowFragment.ID));
            fragTrans.commit();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Before onboarding is finished, the menu key falls through to the default handling, so
        // the locked drawer cannot be opened this way.
        if(keyCode == KeyEvent.KEYCODE_MENU && mUserLearnedZack) {
            if (mNavigationDrawerFragment.isDrawerOpen()) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * The order below is: clear notifications, register receivers, possibly reset authentication,
     * then either reload the deal or reuse the cached one and restart the work loop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted whenever the screen comes to the
        // foreground.
        notifManager.cancelAll();
        IntentFilter netEventFilter = new IntentFilter(Identifier.INTENT_NETWORK_PROBLEM);
        // Network problem, deal ended and stats update broadcasts are each matched by one
        // receiver. All three are unregistered again in onPause.
        LocalBroadcastManager.getInstance(ZackOne.this).registerReceiver(netErrorEventReceiver, netEventFilter);
        IntentFilter dealEndedEventFilter = new IntentFilter(Identifier.INTENT_DEAL_ENDED);
        LocalBroadcastManager.getInstance(ZackOne.this).registerReceiver(expiredEventReceiver, dealEndedEventFilter);
        IntentFilter filter = new IntentFilter(Identifier.INTENT_STATS_UPDATE);
        LocalBroadcastManager.getInstance(ZackOne.this).registerReceiver(statsEventReceiver, filter);

        ZackOneApp app = (ZackOneApp) getApplicationContext();
        SharedPreferences sp = getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE);
        boolean storeAuth = sp.getBoolean(Identifier.PREFS_STORE_ACCOUNT, false);

        // Time the app spent paused, compared against the FIVE_MINUTES and HALF_A_MINUTE constants
        // below.
        long pause = app.getPause();
        // Only when the user did not choose to store the login and the app was paused at least
        // five minutes is the user given a fresh empty AuthResponse.
        if(!storeAuth && pause >= ZackOneApp.FIVE_MINUTES) {
            AuthResponse authResponse = new AuthResponse();
            User.getInstance().authenticate(authResponse, null, null);
        }
        // A null deal means none has been loaded in this process yet, so it must be fetched before
        // anything can be shown.
        if(ZackDeal.getInstance().getCurrentDeal() == null) {
            reloadCurrentDeal();
        } else {
            StatsResponse.Status status = ZackDeal.getInstance().getCurrentDeal().getStatus();
            // The deal is refetched after more than half a minute of pause, or when its status is
            // unknown or OBSOLETE. Otherwise the cached deal is reused and the work loop restarted
            // without a network call.
            if(pause > ZackOneApp.HALF_A_MINUTE || status == null || StatsResponse.Status.OBSOLETE.equals(status)) {
                reloadCurrentDeal();
            } else {
                // Reuse path. startWork here pairs with stopWork in onPause. checkOnboarding is
                // called only on this path, not after reloadCurrentDeal.
                currentDeal = ZackDeal.getInstance().getCurrentDeal();
                ((ZackOneApp) getApplicationContext()).startWork();
                checkAvailability();
                checkOnboarding();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in the same order as registration is not required; each unregister only
        // needs the same receiver instance that was registered.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(netErrorEventReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(expiredEventReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statsEventReceiver);
        ((ZackOneApp) getApplicationContext()).stopWork();
    }

    /**
     * Position 0 opens the account (after a network fetch), positions 1 to 6 open static pages
     * with the position passed as the content ID, and any other position returns to ZackNow.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        switch(position) {
            case 0:
                accessAccount();
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Every static page shares StaticContentFragment.ID. For example, choosing
                // position 2 and then 4 pops the page for 2 before pushing 4, so only one static
                // page sits on the back stack.
                int contentId = position;
                Fragment fragment = StaticContentFragment.newInstance(contentId);
                replaceFragments(fragment, StaticContentFragment.ID);
                break;
            default:
                replaceFragments(ZackNowFragment.newInstance(), ZackNowFragment.ID);
                break;
        }
    }

    /**
     * Called when the drawer closes. The ZackNow scroll view is only in the hierarchy while that
     * screen is shown; otherwise nothing happens.
     */
    public void onNavigationDrawerClosed() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.zackNow_scrollView);
        if(scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * Fetches the invoice address with an authenticated GetInvoiceAddressTask and only then shows
     * the account screen with that address. A null response shows a technical error. An ERROR
     * status shows the message, and its button still opens the account with a null address.
     */
    private void accessAccount() {
        NetworkTask.OnTaskCompletedCallback invoiceCallback = new NetworkTask.OnTaskCompletedCallback() {
            @Override
            public void onTaskCompleted(Object rsp) {
                if(rsp == null) {
                    Alert.techErrorDialog(ZackOne.this);
                    return;
                }
                GetInvoiceAddressResponse response = (GetInvoiceAddressResponse) rsp;
                if(response.getStatus() == GetInvoiceAddressResponse.Status.ERROR) {
                    Alert.screamErrorOccurred(ZackOne.this, response.getMessage(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Fragment fragment = AccountFragment.newInstance(null);
                            replaceFragments(fragment, AccountFragment.ID);
                            dialog.dismiss();
                        }
                    });
                } else {
                    Fragment fragment = AccountFragment.newInstance(response.getAddress());
                    replaceFragments(fragment, AccountFragment.ID);
                }
            }
        };
        // Reached when the server reports that authentication is needed after the task has
        // started. The retry mirrors the synchronous AuthentificationNeededException branch below.
        AuthenticatedNetworkTask.OnAuthNeededCallback authCallback = new AuthenticatedNetworkTask.OnAuthNeededCallback() {
            @Override
            public void onAuthNeeded() {
                Alert.screamAuthError(ZackOne.this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The login is pushed under AccountFragment.ID. On success, accessAccount
                        // runs again, and its replaceFragments call finds the login by that tag
                        // and pops it before pushing the account screen. Back therefore does not
                        // return to the login.
                        showLogin(new LoginFragment.OnAuthResponse() {
                            @Override
                            public void onAuthResponseReceived(boolean success) {
                                if(success) {
                                    accessAccount();
                                }
                            }
                        }, AccountFragment.ID);
                    }
                });

            }
        };
        try {
            GetInvoiceAddressTask invoker = new GetInvoiceAddressTask(this, true);
            invoker.setOnCompletedListener(invoiceCallback);
            invoker.setOnAuthNeededCallback(authCallback);
            // A reload requested after an error starts the whole flow again with a new task,
            // because a started task is not reused.
            invoker.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {
                @Override
                public void onRequestReload() {
                    accessAccount();
                }
            });
            invoker.execute();
        } catch(NetworkException e) {
            Alert.screamNoNet(this);
        } catch(AuthentificationNeededException e) {
            showLogin(new LoginFragment.OnAuthResponse() {
                @Override
                public void onAuthResponseReceived(boolean success) {
                    if(success) {
                        accessAccount();
                    }
                }
            }, AccountFragment.ID);
        }
    }

    public void onRequestPassword() {
        Fragment fragment = PasswordFragment.newInstance();
        replaceFragments(fragment, PasswordFragment.ID);
    }

    /**
     * Walks the back stack from the top and pops every named entry inclusively. popBackStack only
     * queues the pops, so the entries read by index stay in place during the loop. Once the queue
     * runs, the container shows the unnamed ZackNow root added in onCreate.
     */
    public void returnToZack() {
        FragmentManager fragmentManager = getFragmentManager();
        for(int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
            String backStackName = backStackEntry.getName();
            if(backStackName != null) {
                fragmentManager.popBackStack(backStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * articleId is not used: a zack always checks out currentDeal. With no action, no payment type
     * and no amount, the request starts a fresh purchase.
     */
    @Override
    public void onZack(String articleId) {
        onUpdateCheckout(null, null, null);
    }

    /**
     * backStackOverrideId is used as the login's tag and back-stack name. When the screen with
     * that ID is pushed after a successful login, replaceFragments pops the login in its place.
     */
    public void showLogin(LoginFragment.OnAuthResponse onAuthResponse, int backStackOverrideId) {
        Fragment fragment = LoginFragment.newInstance(onAuthResponse);
        replaceFragments(fragment, backStackOverrideId);
    }

    @Override
    public void onShare(String shareText) {
        List<Intent> targetedShareIntents = new ArrayList<>();
        File imageFile = getFirstCachedImage(currentDeal);
        List<IntentReceiver> imageReceivers = findReceivers("image/jpeg");
        List<IntentReceiver> textReceivers = findReceivers("text/plain");
        for (IntentReceiver receiver : textReceivers) {
            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subjectForShare));
            targetedShareIntent.setType("text/plain");
            if (TextUtils.equals(receiver.packageName, "com.facebook.katana")) {
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.dealshop.example/app");
            } else if (receiver.className.contains(".mms.")) {
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            } else if (imageReceivers.contains(receiver)) {
                targetedShareIntent.setType("*/*");
                if(imageFile != null && imageFile.exists()) {
                    Uri imageUri = Uri.fromFile(imageFile);
                    targetedShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                }
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            } else {
                targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                targetedShareIntent.putExtra("sms_body", shareText);
            }
            targetedShareIntent.setPackage(receiver.packageName);
            // Pinning each intent to one package and class keeps the chooser from expanding it
            // into every matching app.
            targetedShareIntent.setClassName(receiver.packageName, receiver.className);
            targetedShareIntents.add(targetedShareIntent);
        }
        // The first targeted intent becomes the chooser's main target and the rest go in as
        // EXTRA_INITIAL_INTENTS, so the chooser lists exactly the activities built above.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.share));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
        startActivity(chooserIntent);
    }

    /**
     * Asks the PackageManager which activities accept ACTION_SEND with the given MIME type, and
     * keeps each one's package and class name in the order returned.
     */
    private List<IntentReceiver> findReceivers(String mimeType) {
        List<IntentReceiver> result = new ArrayList<>();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType(mimeType);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, 0);

        for (ResolveInfo resolveInfo : resInfo) {
            IntentReceiver ir = new IntentReceiver();
            ir.packageName = resolveInfo.activityInfo.packageName;
            ir.className = resolveInfo.activityInfo.name;
            result.add(ir);
        }
        return result;
    }

    /**
     * Looks only at the deal's first picture and only in the disk cache, without downloading. It
     * prefers the full image and falls back to the thumbnail. For example, a product whose full
     * image is not cached but whose thumbnail is cached returns the thumbnail file. No pictures,
     * or neither file on disk, gives null.
     */
    private File getFirstCachedImage(ZackProduct prod) {
        List<Picture> pictures = prod.getPictures();
        if(pictures != null && !pictures.isEmpty()) {
            Picture picture = pictures.get(0);
            CacheEntry entry = AssetEntryMapper.mapPicture(picture, prod.getZid());
            File effectiveFile = DiskCache.getStoredImageFile(entry);
            if(effectiveFile != null && effectiveFile.exists()) {
                return effectiveFile;
            } else {
                entry = AssetEntryMapper.mapThumb(picture, prod.getZid());
                effectiveFile = DiskCache.getStoredImageFile(entry);
                if(effectiveFile != null && effectiveFile.exists()) {
                    return effectiveFile;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the current deal with LoadProductTask and, on a non-null result, installs it as the
     * shared and local deal. The work loop is stopped while the deal and checkout timer are
     * swapped and started again afterwards. A null result changes nothing. Exceptions from
     * creating or starting the task are only logged.
     */
    private void reloadCurrentDeal() {
        try {
            LoadProductTask loadProductTask = new LoadProductTask(this);
            loadProductTask.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
                public void onTaskCompleted(Object object) {
                    ZackProduct p = (ZackProduct) object;
                    if (p != null) {
                        // Read before stopWork and used below to take the paused time off an open
                        // checkout's countdown.
                        long lostTime = ((ZackOneApp) getApplicationContext()).getPause();
                        ((ZackOneApp) getApplicationContext()).stopWork();
                        ZackDeal.getInstance().setCurrentDeal(p);
                        ZackOne.this.currentDeal = p;
                        if (Checkout.getCheckout() != null) {
                            FragmentManager fragmentManager = getFragmentManager();
                            Fragment check = fragmentManager.findFragmentByTag(String.valueOf(CheckoutFragment.ID));
                            if (check != null) {
                                // Only when a checkout exists and a fragment tagged
                                // CheckoutFragment.ID is known. For example, 90000 ms remaining
                                // and 120000 ms lost gives -30000, which the next check clamps to
                                // 0.
                                Checkout.getCheckout().setRemainingTime(Checkout.getCheckout().getRemainingTime() - lostTime);
                                if (Checkout.getCheckout().getRemainingTime() < 0l) {
                                    Checkout.getCheckout().setRemainingTime(0l);
                                }
                            }
                        }
                        ((ZackOneApp) getApplicationContext()).startWork();
                        checkAvailability();
                        Fragment visibleFragment = getFragmentManager().findFragmentByTag(String.valueOf(ZackNowFragment.ID));
                        if(visibleFragment != null) {
                            ZackNowFragment zackNowFragment = (ZackNowFragment) visibleFragment;
                            // false tells the ZackNow screen to refresh for a new deal rather than
                            // for a state change, unlike the stats receiver, which passes true.
                            zackNowFragment.update(false);
                        }
                    }
                }
            });
            loadProductTask.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {
                @Override
                public void onRequestReload() {
                    // Retries with a brand-new task by calling this method again.
                    reloadCurrentDeal();
                }
            });
            loadProductTask.execute();
        } catch(Exception e) {
            Log.e(Identifier.LOG_TAG, "ERROR: " + e.getMessage());
        }
    }

    @Override
    public void onRequestShiptoChange(CheckoutAddress address) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragTrans = fragmentManager.beginTransaction();
        // The edit screen gets no tag, but its back-stack name is CheckoutFragment.ID. Popping it
        // in onShiptoChanged or with Back returns to the checkout screen below.
        fragTrans.replace(R.id.container, EditShiptoFragment.newInstance(address));
        fragTrans.addToBackStack(String.valueOf(CheckoutFragment.ID));
        fragTrans.commit();
    }

    @Override
    public void onRequestVatInfo() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragTrans = fragmentManager.beginTransaction();
        // Same pattern as the shipping address editor: no tag, pushed under the checkout screen's
        // back-stack name.
        fragTrans.replace(R.id.container, CheckoutVatinfoFragment.newInstance());
        fragTrans.addToBackStack(String.valueOf(CheckoutFragment.ID));
        fragTrans.commit();
    }

    /**
     * Refreshes currentDeal from the singleton and, once onboarding is done and the ZackNow layout
     * is on screen, shows or removes the "too late" overlay. The overlay is shown only when the
     * deal is neither available nor reserved and the user has not bought it. For example, a
     * sold-out deal the user did not buy gets the overlay with the sold-out subtitle; an
     * unavailable deal the user bought gets none.
     */
    public void checkAvailability() {
        currentDeal = ZackDeal.getInstance().getCurrentDeal();
        if(mUserLearnedZack) {
            final ViewGroup fragmentZackNow = (ViewGroup) findViewById(R.id.fragment_zacknow);
            if(fragmentZackNow != null) {
                if(!currentDeal.isAvailable() && !currentDeal.isReserved()) {
                    if(!currentDeal.isAlreadyBought()) {
                        if(fragmentZackNow != null) {
                            View v = fragmentZackNow.findViewById(R.id.toolate_view);
                            if(v == null) {
                                // With attachToRoot true, inflate returns the root, so v is the
                                // ZackNow container itself and the lookups below search the whole
                                // container.
                                v = getLayoutInflater().inflate(R.layout.toolate_view, fragmentZackNow, true);
                            }
                            TextView subTitle = (TextView) v.findViewById(R.id.toolate_view_subTitle);
                            // The subtitle distinguishes a sold-out deal from any other reason the
                            // deal is no longer available.
                            if(currentDeal.isSoldOut()) {
                                subTitle.setText(getString(R.string.zacked_out_sold_sub));
                            } else {
                                subTitle.setText(getString(R.string.zacked_out_sub));
                            }
                            // setOnClickListener replaces any earlier listener, so calling
                            // checkAvailability repeatedly does not stack chirps.
                            v.findViewById(R.id.sad_bird).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(!isMuted()) {
                                        // The sound is started from the view's message queue
                                        // rather than inside the click handler.
                                        fragmentZackNow.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mediaPlayer.start();
                                            }
                                        });
                                    }
                                }
                            });
                            // After 100 ms the bird view is looked up again by ID, since the
                            // overlay may have been removed by then, and is skipped if it is gone.
                            v.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AnimatedImageView birdView = (AnimatedImageView) findViewById(R.id.sad_bird);
                                    if(birdView != null) {
                                        birdView.onWindowFocusChanged(false);
                                    }
                                }
                            }, 100);
                        }
                    } else {
                        // The user bought the deal, so an existing overlay is removed even though
                        // the deal is no longer available.
                        View v = fragmentZackNow.findViewById(R.id.toolate_view);
                        if(v != null) {
                            fragmentZackNow.removeView(v);
                        }
                    }
                } else {
                    View v = fragmentZackNow.findViewById(R.id.toolate_view);
                    if(v != null) {
                        fragmentZackNow.removeView(v);
                    }
                }
            }
        }
    }

    /**
     * Stores the edited address in the shared checkout, then pops the edit screen so the checkout
     * screen underneath shows again.
     */
    @Override
    public void onShiptoChanged(CheckoutAddress address) {
        if(Checkout.getCheckout() != null) {
            Checkout.getCheckout().setShippingAddress(address);
        } else {
            Log.e(Identifier.LOG_TAG, "should never happen :-D");
        }

        // Pops only the top entry, which is the edit screen pushed by onRequestShiptoChange.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onPaymentCancel() {
        Toast.makeText(getBaseContext(), getString(R.string.payment_cancelled), Toast.LENGTH_LONG).show();
        // Pops the payment screen pushed for a REDIRECT response, returning to the checkout
        // screen.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onPaymentSuccess() {
        // The payment screen is popped first; checkoutDone then pushes the done screen under
        // CheckoutFragment.ID.
        getFragmentManager().popBackStack();
        checkoutDone(CheckoutResponse.Status.DONE);
    }

    /**
     * Serves both a new purchase (called from onZack with all nulls) and later changes from the
     * checkout screen. The progress text tells these apart by whether a checkout screen is found.
     * The response status decides what follows: done screen, deal-ended broadcast, error dialog,
     * payment redirect, or a new or updated checkout screen.
     */
    @Override
    public void onUpdateCheckout(final CheckoutRequest.Action action, final Integer paymentTypeId, Integer wantedAmount) {
        final FragmentManager fragmentManager = getFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag(String.valueOf(CheckoutFragment.ID));
        CheckoutFragment f = null;
        // The instanceof check matters because login and done screens are also tagged
        // CheckoutFragment.ID (through showLogin and checkoutDone), so the tag alone does not
        // guarantee a checkout screen.
        if(fragment != null && fragment instanceof CheckoutFragment) {
            f = (CheckoutFragment) fragment;
        }
        // Kept final so the login retries below can restart the checkout for this deal.
        final String zid = currentDeal.getZid();
        try {
            CheckoutRequest checkoutRequest = new CheckoutRequest();
            checkoutRequest.setWantedAmount(wantedAmount);
            checkoutRequest.setZid(zid);
            // A null action sends no action field at all, which is the form onZack uses for a new
            // purchase.
            if(action != null) {
                checkoutRequest.setAction(action.toString());
            }
            checkoutRequest.setPaymentType(paymentTypeId);
            checkoutRequest.setUserUuid(Device.getId());
            CheckoutTask checkoutTask = new CheckoutTask(this, true);
            String progressMessage;
            if(f == null) {
                progressMessage = getString(R.string.progress_message_buying);
            } else {
                progressMessage = getString(R.string.progress_message_updating);
            }
            checkoutTask.setProgressMessage(progressMessage);
            checkoutTask.setOnAuthNeededCallback(new AuthenticatedNetworkTask.OnAuthNeededCallback() {
                @Override
                public void onAuthNeeded() {
                    Alert.screamAuthError(ZackOne.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLogin(new LoginFragment.OnAuthResponse() {
                                @Override
                                public void onAuthResponseReceived(boolean success) {
                                    if (success) {
                                        // After a successful login the purchase restarts through
                                        // onZack with no action, so a pending change such as a new
                                        // payment type is not sent again.
                                        onZack(zid);
                                    }
                                }
                            }, CheckoutFragment.ID);
                        }
                    });

                }
            });
            // Final copy of f so the completion callback can update the screen that was shown when
            // the request started.
            final CheckoutFragment currentFragment = f;
            checkoutTask.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
                @Override
                public void onTaskCompleted(Object rsp) {
                    if (rsp == null) {
                        Alert.techErrorDialog(ZackOne.this);
                    } else {
                        CheckoutResponse response = (CheckoutResponse) rsp;
                        CheckoutResponse.Status status = response.getStatus();
                        if (status == null) {
                            Alert.techErrorDialog(ZackOne.this);
                        } else {
                            switch (status) {
                                case DONE:
                                    checkoutDone(response.getStatus());
                                    break;
                                case TIMEOUT:
                                    // The broadcast reaches expiredEventReceiver, which marks the
                                    // deal EXPIRED unless it is bought or reserved and then
                                    // redraws availability.
                                    ZackOneApp.sendDealEndedEvent(currentDeal.getZid());
                                    break;
                                case ERROR:
                                    if (response.getMessage() != null) {
                                        Alert.screamErrorOccurred(ZackOne.this, response.getMessage(), null);
                                    } else {
                                        Alert.techErrorDialog(ZackOne.this);
                                    }
                                    break;
                                case REDIRECT:
                                    FragmentTransaction fragTrans = fragmentManager.beginTransaction();
                                    // The redirection goes to PayPalFragment under the checkout
                                    // back-stack name. That screen later reports cancel or
                                    // success, and each pops it.
                                    fragTrans.replace(R.id.container, PayPalFragment.newInstance(response.getRedirection()));
                                    fragTrans.addToBackStack(String.valueOf(CheckoutFragment.ID));
                                    fragTrans.commit();
                                    break;
                                default:
                                    // Any other status rebuilds the shared checkout from the
                                    // response. If that leaves no checkout, a technical error is
                                    // shown instead of a screen.
                                    Checkout.newInstance(currentDeal.getZid(), response);
                                    if(Checkout.getCheckout() == null) {
                                        Alert.techErrorDialog(ZackOne.this);
                                    } else {
                                        if(currentFragment != null) {
                                            // A chosen payment type scrolls the updated screen to
                                            // the summary; other updates keep the current scroll
                                            // position.
                                            if(paymentTypeId != null) {
                                                currentFragment.updateViews(response.getCheckout(), CheckoutFragment.ScrollAnchor.SUMMARY);
                                            } else {
                                                currentFragment.updateViews(response.getCheckout(), null);
                                            }
                                        } else {
                                            Fragment frag = CheckoutFragment.newInstance(Checkout.getCheckout());
                                            replaceFragments(frag, CheckoutFragment.ID);
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                }
            });
            checkoutTask.execute(checkoutRequest);
        } catch( NetworkException e) {
            Alert.screamNoNet(this);
        } catch(AuthentificationNeededException e) {
            showLogin(new LoginFragment.OnAuthResponse() {
                @Override
                public void onAuthResponseReceived(boolean success) {
                    if(success) {
                        onZack(zid);
                    }
                }
            }, CheckoutFragment.ID);
        }
    }

    /**
     * Needs both a name and an item name to show the done screen, otherwise it shows a technical
     * error. The name comes from the checkout's invoice address, falling back to the account
     * bundle's "u" entry. The item comes from the checkout, falling back to the current deal. For
     * example, a checkout without an invoice address but with an item uses the account name and
     * the checkout's item name.
     */
    private void checkoutDone(CheckoutResponse.Status checkoutStatus) {
        CheckoutBean b = Checkout.getCheckout();
        String nameToUse = null;
        String itemToUse = null;
        if(b != null) {
            if(b.getInvoiceAddress() != null) {
                nameToUse = b.getInvoiceAddress().getFirstName();
            }
            if(b.getItem() != null) {
                itemToUse = Checkout.getCheckout().getItem().getName();
            }
        }
        if(nameToUse == null) {
            // Bundle.getString with a default returns null when "u" is missing, which leads to the
            // error branch below.
            nameToUse = User.getInstance().getAccountBundle().getString("u", null);
        }
        if(itemToUse == null) {
            if(currentDeal != null) {
                itemToUse = currentDeal.getName();
            } else {
                itemToUse = null;
            }
        }
        if(itemToUse != null && nameToUse != null) {
            Checkout.update(checkoutStatus);
            // Marking the deal BOUGHT also makes expiredEventReceiver leave it unchanged if a
            // deal-ended broadcast arrives later.
            ZackDeal.getInstance().getCurrentDeal().setStatus(StatsResponse.Status.BOUGHT);
            Fragment frag = CheckoutDoneFragment.newInstance(nameToUse, itemToUse);
            // Pushed under CheckoutFragment.ID, so the checkout screen's entry is popped and Back
            // does not lead back into the finished checkout.
            replaceFragments(frag, CheckoutFragment.ID);
        } else {
            Alert.techErrorDialog(ZackOne.this);
        }
    }

    public void onRequestRegistration() {
        Fragment fragment = RegisterFragment.newInstance();
        replaceFragments(fragment, RegisterFragment.ID);
    }

    @Override
    public void onRegister() {
        // The dialog's button pops the registration screen and everything above it.
        ZoAlertDialog builder = new ZoAlertDialog(this, true);
        builder.setTitle(getString(R.string.thx));
        builder.setMessage(getString(R.string.register_sent_info));
        builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getFragmentManager().popBackStack(String.valueOf(RegisterFragment.ID), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        builder.show();
    }

    /**
     * Runs only when the new invoice address has an email. The username is replaced only if the
     * current login contains "@". The stored credentials are saved again with the new email and
     * the old password, only if the stored user also contains "@". A login without "@" keeps both
     * unchanged.
     */
    public void onInvoiceChanged(CheckoutAddress address) {
        String currentLogin = User.getInstance().getUsername();
        if(address.getEmail() != null) {
            if (currentLogin != null && currentLogin.contains("@")) {
                User.getInstance().setUsername(address.getEmail());
            }
            String[] userPwd = User.getInstance().extractUserPwd();
            if (userPwd != null && userPwd[0] != null && userPwd[1] != null && userPwd[0].contains("@")) {
                User.getInstance().storeAccount(address.getEmail(), userPwd[1], this);
            }
        }
    }

    @Override
    public void onRequestLogin() {
        // The account is reopened whether or not the login succeeded. A failed login leads back
        // into accessAccount, which asks for authentication again.
        showLogin(new LoginFragment.OnAuthResponse() {
            @Override
            public void onAuthResponseReceived(boolean authenticated) {
                onNavigationDrawerItemSelected(0);
            }
        }, AccountFragment.ID);
    }

    /**
     * Loads the ratings for the current deal and shows them. A null result is ignored without a
     * message, and a reload after an error calls this method again.
     */
    @Override
    public void onRequestRatings() {
        try {
            RatingsTask task = new RatingsTask(this);
            task.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
                @Override
                public void onTaskCompleted(Object object) {
                    if(object != null) {
                        RatingsResponse ratingsResponse = (RatingsResponse) object;
                        Fragment frag = RatingsFragment.newInstance(ratingsResponse);
                        replaceFragments(frag, RatingsFragment.ID);
                    }
                }
            });
            task.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {
                @Override
                public void onRequestReload() {
                    onRequestRatings();
                }
            });
            task.execute(currentDeal.getZid());
        } catch(NetworkException e) {
            Alert.screamNoNet(this);
        }
    }

    /**
     * Time in milliseconds of the last successful reset request; 0 means none has succeeded yet.
     */
    private long passwordRequestedTime = 0;
    /**
     * Email of that successful request, compared with the next request's email.
     */
    private String passwordRequestedEmail = null;

    /**
     * A request is skipped only when the same email was sent successfully less than five minutes ago.
     * Example: success at t and the same email again at t + 2 min sends nothing. A null email, a
     * new address or a first request always sends.
     */
    @Override
    public void onRequestPassword(final String email) {
        try {
            long now = System.currentTimeMillis(), timeBetweenRequest = now - passwordRequestedTime;
            // When a request is skipped, no dialog appears and the password screen stays open.
            if(passwordRequestedTime <= 0 || timeBetweenRequest >= ZackOneApp.FIVE_MINUTES || email == null || passwordRequestedEmail == null || !email.equals(passwordRequestedEmail)) {
                PasswordTask task = new PasswordTask(this);
                task.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
                    public void onTaskCompleted(Object object) {
                        Boolean result = (Boolean) object;
                        if (result != null && result.booleanValue()) {
                            // Recorded only on success, so a failed request can be repeated at
                            // once.
                            passwordRequestedTime = System.currentTimeMillis();
                            passwordRequestedEmail = email;
                            ZoAlertDialog builder = new ZoAlertDialog(ZackOne.this, true);
                            builder.setMessage(getString(R.string.password_request_sent));
                            builder.setTitle(getString(R.string.reset_password));
                            builder.setCancelable(false);
                            builder.setNeutralButton(getString(android.R.string.ok), null);
                            builder.show();
                        } else {
                            ZoAlertDialog builder = new ZoAlertDialog(ZackOne.this, false);
                            builder.setMessage(getString(R.string.password_request_not_sent));
                            builder.setTitle(getString(R.string.reset_password));
                            builder.setNeutralButton(getString(android.R.string.ok), null);
                            builder.setCancelable(false);
                            builder.show();
                        }

                        // The password screen is popped after either dialog, so the user returns
                        // to the screen below it.
                        getFragmentManager().popBackStack();
                    }
                });
                task.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {
                    @Override
                    public void onRequestReload() {
                        onRequestPassword(email);
                    }
                });
                task.execute(email);
            }
        } catch( NetworkException e) {
            Alert.screamNoNet(this);
        }
    }

    @Override
    public void onAssetClick(String assetUrl) {
        if(assetUrl != null) {
            // Only exact lower- or upper-case suffixes are matched. For example, ".Pdf" or ".jpeg"
            // falls through both branches and the click does nothing.
            if(assetUrl.endsWith(".pdf") || assetUrl.endsWith(".PDF")) {
                PDFTools.showPDFUrl(this, assetUrl);
            } else if(assetUrl.endsWith(".png") || assetUrl.endsWith(".PNG") || assetUrl.endsWith(".jpg") || assetUrl.endsWith(".JPG")) {
                Fragment fragment = AssetImageFragment.newInstance(assetUrl);
                replaceFragments(fragment, AssetImageFragment.ID);
            }
        }
    }

    /**
     * True only when a deal is loaded and available; a reserved but unavailable deal gives false.
     */
    public boolean canCheckout() {
        boolean activeDeal = (currentDeal != null && currentDeal.isAvailable());
        if(activeDeal) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Field initializers run when the activity is constructed, so this receiver exists before
     * onResume registers it.
     */
    private final BroadcastReceiver netErrorEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Alert.screamNoNet(ZackOne.this);
        }
    };

    /**
     * Expiry is ignored for a deal that is BOUGHT or RESERVED. Any other deal becomes EXPIRED with
     * 0 ms remaining, and checkAvailability then shows the overlay if onboarding is done.
     */
    private final BroadcastReceiver expiredEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StatsResponse.Status currentDealStatus = ZackDeal.getInstance().getCurrentDeal().getStatus();
            if (!StatsResponse.Status.BOUGHT.equals(currentDealStatus) && !StatsResponse.Status.RESERVED.equals(currentDealStatus)) {
                ZackDeal.getInstance().getCurrentDeal().setStatus(StatsResponse.Status.EXPIRED);
                ZackDeal.getInstance().getCurrentDeal().setRemainingTimeInMillis(0);
            }

            checkAvailability();
        }
    };

    /**
     * Silent and vibrate ringer modes both count as muted, and normal mode does not. If the
     * service cannot be read, the result stays false, so the chirp still plays.
     */
    public boolean isMuted() {
        boolean muted = false;
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    muted = true;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    muted = true;
                    break;
            }
        } catch(Exception e) {
            Log.d(Identifier.LOG_TAG, "Error reading systemService for AudioManager");
        }
        return muted;
    }

    /**
     * While onboarding is not finished, covers the container with the onboarding view and locks
     * the drawer closed. The button saves the flag to the default preferences read in onCreate,
     * chirps unless muted, removes the overlay, unlocks and opens the drawer, and finally runs
     * checkAvailability, which now proceeds because the flag is true.
     */
    private void checkOnboarding() {
        if(!mUserLearnedZack) {
            final ViewGroup fragmentContainer = (ViewGroup) findViewById(R.id.container);
            View v = fragmentContainer.findViewById(R.id.onboarding_view);
            if(v == null) {
                // As in checkAvailability, inflate with attachToRoot returns the container, so the
                // button lookup below searches the whole container.
                v = getLayoutInflater().inflate(R.layout.onboarding_view, fragmentContainer, true);
            }
            drawerLayout.closeDrawers();
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            v.findViewById(R.id.losgehts_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUserLearnedZack = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ZackOne.this);
                    // apply writes in the background; the field set above already makes the new
                    // state take effect immediately.
                    sp.edit().putBoolean(Identifier.PREFS_USER_LEARNED_ZACK, true).apply();
                    if(!isMuted()) {
                        mediaPlayer.start();
                    }
                    View c = fragmentContainer.findViewById(R.id.onboarding_view);
                    if(c != null) {
                        fragmentContainer.removeView(c);
                    }
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    drawerLayout.openDrawer(Gravity.LEFT);
                    checkAvailability();
                }
            });
            // Keeps the overlay drawn above the content fragment's view, which shares the same
            // container.
            fragmentContainer.bringChildToFront(v);
        }
    }

    /**
     * Uses String.valueOf(backStackId) as both the fragment tag and the back-stack name. If a
     * fragment with that tag is known, its entry is popped inclusively before the new one is
     * pushed. For example, requesting ratings while ratings are shown pops the old ratings, so
     * Back goes below it instead of to a second copy. The pop and the new transaction are queued
     * and run in that order.
     */
    private void replaceFragments(Fragment fragment, Integer backStackId) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragTrans = fragmentManager.beginTransaction();
        if(backStackId != null) {
            Fragment found = fragmentManager.findFragmentByTag(String.valueOf(backStackId));
            if(found != null) {
                fragmentManager.popBackStack(String.valueOf(backStackId), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // Only a BackstackFragment whose ident is the ZackNow ID gets the fade-in, matching the
        // first screen in onCreate.
        if(fragment instanceof BackstackFragment) {
            int id = ((BackstackFragment) fragment).getIdent();
            if(id == ZackNowFragment.ID) {
                fragTrans.setCustomAnimations(R.animator.fade_in,0);
            }
        }
        fragTrans.replace(R.id.container, fragment, String.valueOf(backStackId));
        fragTrans.addToBackStack(String.valueOf(backStackId));
        fragTrans.commit();
    }

    /**
     * A package and class pair for one share target. Value equality lets contains in onShare match
     * image receivers against text receivers. Both fields are filled from ActivityInfo in
     * findReceivers before any comparison.
     */
    private static class IntentReceiver {
        String className;
        String packageName;

        @Override
        public boolean equals(Object other) {
            boolean result = true;
            if(this == other) {
                result = true;
            } else if(other == null || getClass() != other.getClass()) {
                result = false;
            } else {
                IntentReceiver that = (IntentReceiver) other;
                // Class name is compared first, then package name; both must match for the
                // receivers to be equal.
                if(!className.equals(that.className)) {
                    result = false;
                } else if(!packageName.equals(that.packageName)) {
                    result = false;
                }
            }
            return result;
        }

        @Override
        public int hashCode() {
            int result = packageName.hashCode();
            // Combines the package and class hashes with the factor 31, using the same two fields
            // as equals, so equal receivers hash alike.
            result = 31 * result + className.hashCode();
            return result;
        }
    }
}
