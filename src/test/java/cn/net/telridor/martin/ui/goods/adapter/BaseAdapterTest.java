/*
 * Checks, under Robolectric, that BaseAdapter counts pages as items are added and that
 * setNewInstance both replaces the data and resets that count to 1.
 */
package cn.net.telridor.martin.ui.goods.adapter;

import static org.junit.Assert.assertEquals;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.net.telridor.martin.R;

/** The goods list's page count. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {
    @Test
    public void eachAddedItemAdvancesThePageCountAndANewListStartsItAgain() {
        BaseAdapter<String, BaseViewHolder> adapter = new BaseAdapter<>(R.layout.item_view_home_event_banner);
        adapter.addData("第一页");
        adapter.addData("第二页");
        // Two addData calls give 3 here, so the count starts at 1 and goes up by one for each
        // call.
        assertEquals(3, adapter.getPageCount());
        adapter.setNewInstance(new ArrayList<>(List.of("新的列表")));
        assertEquals(1, adapter.getPageCount());
        assertEquals(1, adapter.getData().size());
    }
}
