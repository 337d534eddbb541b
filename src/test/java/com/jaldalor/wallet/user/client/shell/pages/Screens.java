package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.cbmp.container.storage.ContainerDatabase;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.store.WalletItemDatabase;
import com.jaldalor.wallet.user.client.navigation.group.storage.NavigationGroupTable;
import com.jaldalor.wallet.user.client.navigation.item.dao.NavigationItemTable;
import com.jaldalor.wallet.user.client.persistence.DatabaseHelper;
import com.jaldalor.wallet.user.client.profile.UserProfileStore;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.sync2.SyncManager;
import com.jaldalor.wallet.user.client.wallegro.R;
import com.jaldalor.wallet.user.client.webview.WebContentView;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.wallet.WalletServer;

/** Helpers of the shell tests: waits on the main looper and the wallet's real pairing. */
public final class Screens {

    static final String USER = "anna";
    static final String PASSWORD = "secret";

    private Screens() {
    }

    /** Runs the main looper until the condition gives a value (background tasks post their results there). */
    static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        T value = null;
        while (value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            value = condition.call();
            if (value == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(what, value);
        return value;
    }

    /** The url that the activity's embedded web page loaded, once it has loaded one. */
    static String loadedWebPage(final Activity activity) throws Exception {
        return await("a web page is shown", new Callable<String>() {
            @Override
            public String call() {
                WebContentView page = find(activity.getWindow().getDecorView(), WebContentView.class);
                return page == null ? null : shadowOf(page.getWebView()).getLastLoadedUrl();
            }
        });
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the main screen's drawer with the toolbar's drawer button, as the user does. */
    static ListView openDrawer(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.left_drawer);
    }

    /** Lays the view out on a screen 480 wide and 4000 high, so that a list makes the rows of all its items. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
    }

    /** The texts of the shown text views below the view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The wallet's databases, its DAO caches and its sync thread are static and outlive a test's application: closes
     * and forgets them, so that each test starts with an empty wallet.
     */
    public static void forgetWallet() throws Exception {
        Field sync = SyncManager.class.getDeclaredField("instance");
        sync.setAccessible(true);
        Object manager = sync.get(null);
        if (manager != null) {
            Field thread = SyncManager.class.getDeclaredField("syncThread");
            thread.setAccessible(true);
            ((Thread) thread.get(manager)).interrupt();
            sync.set(null, null);
        }
        for (Class<?> type : new Class<?>[] { DatabaseHelper.class, WalletItemDatabase.class, UserProfileStore.class,
                NavigationItemTable.class, NavigationGroupTable.class, ContainerDatabase.class }) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            if (field.get(null) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) field.get(null)).close();
            }
            field.set(null, null);
        }
        for (Field field : DaoProvider.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(null)).clear();
            }
        }
    }

    /**
     * Syncs the wallet as the list's sync action does, pairing it with the server's account first, until the
     * wallet list shows the name; returns the wallet item with the id.
     */
    public static WalletItem syncUntilListed(MainActivity main, UUID id, String name) throws Exception {
        if (!WalletApplication.getUserSession(main).isPaired()) {
            pair(main);
        }
        WalletApplication.getComponent(main).checkNetworkAndSync(main, true);
        await(name + " in the wallet list", () -> {
            // the list comes with the wallet items screen, which the main screen shows once its wallet task ends
            View list = main.findViewById(R.id.list_wallet_cards);
            if (list == null) {
                return null;
            }
            layOut(list);
            return texts(list).contains(name) ? true : null;
        });
        return WalletApplication.getItemRepository(main).findWalletItem(id.toString());
    }

    /**
     * The wallet server replacement on the configured port with the tests' account, around each test of a class
     * that holds it as its rule; the app's wallet is forgotten before and after.
     */
    public static final class ServedWallet extends ExternalResource {
        public final WalletServer server = new WalletServer();

        @Override
        protected void before() throws Exception {
            forgetWallet();
            server.start(18088);
            server.addUser(USER, PASSWORD);
        }

        @Override
        protected void after() {
            server.stop();
            try {
                forgetWallet();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Pairs the wallet with the server's account through the wallet's own profile manager. */
    static void pair(Context context) throws Exception {
        WalletApplication.getUserSession(context).pair(USER, PASSWORD, false);
    }
}
