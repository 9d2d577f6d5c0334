/*
 * Provides the shopping module, whose cart is persisted as one JSON string in a private
 * SharedPreferences file. setContainer must run before cartModel is used, because that is where
 * the model is created with the app context and this module as its Messager. saveCart serialises
 * the list and then announces CART_UPDATED. loadCart and getTotalCount deserialise the stored
 * string again on each call.
 */
package torvafen.android.modules.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import torvafen.android.db.po.ShoppingCartItem;
import torvafen.android.libary.types.Messager;
import torvafen.android.libary.types.Msg;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.JsonUtil;
import torvafen.android.module.base.IModuleContainer;
import torvafen.android.module.base.ModuleTag;
import torvafen.android.modules.BaseModule;
import torvafen.android.service.AppService;

public class ShoppingModule extends BaseModule
{
    @Override
    public final void setContainer(IModuleContainer container)
    {
        this.container = container;
        // Passing this as the Messager lets saveCart send its update message through the module.
        cartModel = new ShoppintCartModel(AppService.appContext, this);
    }

    @Override
    public final ModuleTag getTag()
    {
        return ModuleTag.SHOPPING;
    }

    @Override
    public final void onMessage(@SuppressWarnings("unused") ModuleTag senderTag, @SuppressWarnings("unused") Message msg)
    {

    }

    @Override
    public final void onDestroy()
    {

    }

    public ShoppintCartModel cartModel = null;

    public static class ShoppintCartModel
    {
        private final String prefsName = "torvafen.android.shopping";

        private SharedPreferences prefs;

        private final String cartKey = "torvafen.android.shopping.cart";

        private Messager messager;

        public ShoppintCartModel(Context context, Messager messager) {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            this.messager = messager;
        }

        public Object lock = new Object();

        public final void saveCart(List<ShoppingCartItem> items)
        {
            if (prefs != null)
            {
                synchronized (lock)
                {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background, so a following loadCart already sees the new JSON.
                    prefs.edit().putString(cartKey, JsonUtil.toJson(items)).apply();
                }
                // Sent outside the lock, only after the write has been queued.
                messager.sendMessage(Msg.SHOPPING.CART_UPDATED, 0, 0, null);
            }
        }

        public final List<ShoppingCartItem> loadCart()
        {
            if (prefs != null)
            {
                // With no stored JSON the caller gets this empty list; null is returned only when
                // prefs is missing.
                List<ShoppingCartItem> result = new ArrayList<ShoppingCartItem>();
                synchronized (lock)
                {
                    String json = prefs.getString(cartKey, null);
                    if (!CheckUtil.isEmpty(json))
                    {
                        result = JsonUtil.toList(json, ShoppingCartItem.class);
                    }
                }
                return result;
            }
            return null;
        }

        public final int getTotalCount()
        {
            int t = 0;
            // loadCart takes the same lock again, which Java allows for the same thread. Example:
            // items with counts 2 and 3 give 5.
            synchronized (lock)
            {
                List<ShoppingCartItem> all = loadCart();
                for (ShoppingCartItem p : all)
                {
                    t += p.count;
                }
            }
            return t;
        }
    }
}
