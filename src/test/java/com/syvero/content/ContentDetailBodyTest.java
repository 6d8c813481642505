/*
 * Parses a detail JSON into ContentDetailOutput with JsonConversionUtil and checks the row list
 * that convertBean produces. The same five items, a type-5 title, type-0 text, two type-1 pictures
 * and type-2 text, are parsed under two rssIds, and the rows differ only in how the pictures are
 * laid out. In both cases a location and browse row closes the list.
 */
package com.syvero.content;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvero.content.detail.IContentDetailItemBean;
import com.syvero.content.detail.bean.ContentDetailLocationAndBrowseItemBean;
import com.syvero.content.detail.bean.ContentDetailSquareImageBean;
import com.syvero.content.detail.impl.ContentDetailOutput;
import com.syvero.toon.common.utils.JsonConversionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The detail body: the server's detail JSON becomes the rows the detail screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailBodyTest {

    private static JsonObject item(int type, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("text", text);
        // Every item gets an image URL named after its type, so the picture items have one to
        // show.
        item.addProperty("imageUrl", "http://img.example/" + type + ".jpg");
        return item;
    }

    private static ContentDetailOutput detail(String rssId) {
        JsonArray content = new JsonArray();
        content.add(item(5, "Title"));
        content.add(item(0, "Hello [赞]"));
        content.add(item(1, null));
        content.add(item(1, null));
        content.add(item(2, "Hefei"));
        JsonObject json = new JsonObject();
        json.addProperty("rssId", rssId);
        // The items and the location are passed as JSON strings inside the outer JSON, not as
        // nested objects.
        json.addProperty("detailContent", content.toString());
        json.addProperty("location", "{\"address\":\"Hefei Road 1\"}");
        json.addProperty("browseNumber", 5);
        return JsonConversionUtil.fromJson(json.toString(), ContentDetailOutput.class);
    }

    private static List<Integer> types(List<IContentDetailItemBean> rows) {
        List<Integer> types = new ArrayList<>();
        for (IContentDetailItemBean row : rows) {
            types.add(row.getType());
        }
        return types;
    }

    @Test
    public void seniorPostKeepsEachPictureAndSimplePostGroupsThem() {
        List<IContentDetailItemBean> senior = detail("e_1").convertBean();
        // With rssId e_1 the rows keep the item order, one row per picture, and the browse row
        // follows.
        assertEquals(Arrays.asList(5, 0, 1, 1, 2, ContentDetailOutput.TYPE_BROWSE), types(senior));
        ContentDetailLocationAndBrowseItemBean last = (ContentDetailLocationAndBrowseItemBean) senior.get(5);
        assertEquals("Hefei Road 1", last.getAddress());
        assertEquals(Integer.valueOf(5), last.getBrowseNumber());

        List<IContentDetailItemBean> simple = detail("n_1").convertBean();
        // With rssId n_1 the two pictures are gathered into one square-picture row placed after
        // the text rows, so the row count drops from 6 to 5.
        assertEquals(Arrays.asList(5, 0, 2, ContentDetailOutput.TYPE_SQUARE_PICTURE, ContentDetailOutput.TYPE_BROWSE),
                types(simple));
        // The single square row holds both pictures.
        assertEquals(2, ((ContentDetailSquareImageBean) simple.get(3)).getImageBeans().size());
    }
}
