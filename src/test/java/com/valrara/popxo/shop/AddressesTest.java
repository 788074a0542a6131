/*
 * Walks one saved address through its whole life on the address page reached from the profile
 * screen: an add that is refused until a state is picked, an edit made through the same form, and
 * a delete. After each step settles, the test checks both the list rows and the addresses the
 * backend store holds for ASHA, read through ShopApi.
 */
package com.valrara.popxo.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.valrara.backend.Backend;
import com.valrara.backend.ShopApi;
import com.valrara.popxo.R;
import com.valrara.popxo.user.MyProfileActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AddressesTest {
    private static final String ASHA = "asha@mail.example";
    private Backend backend;

    @Before
    public void setUp() {
        backend = Shop.backend();
    }

    /**
     * Sets the text straight on the field, so no key events or focus changes take place.
     */
    private static void type(ManageAddressActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anAddressIsAddedEditedAndDeletedUnderManageAddresses() throws Exception {
        Shop.signIn(ASHA);
        MyProfileActivity me = Shop.open(MyProfileActivity.class, new Intent());
        me.findViewById(R.id.profile_manage_address).performClick();
        ManageAddressActivity page = Shop.next(ManageAddressActivity.class);
        // The address list on this page reuses the wishlist_rv id.
        RecyclerView list = page.findViewById(R.id.wishlist_rv);
        // The add button turning visible marks that the page has finished loading.
        Shop.waitFor(() -> page.findViewById(R.id.addNewAddressBtn).isShown());

        Shop.click(page, R.id.addNewAddressBtn);
        type(page, R.id.add_address_first, "Asha");
        type(page, R.id.add_address_last, "Rao");
        type(page, R.id.add_address_address, "4 Lake View");
        type(page, R.id.add_address_city, "Mysuru");
        type(page, R.id.add_address_pincode, "570001");
        type(page, R.id.add_address_phone, "9876543210");
        Shop.click(page, R.id.add_address_submitbtn);
        // Every other field is filled, so this first submit fails only on the unpicked state.
        assertEquals("Please select state!", Shop.toast());
        ((Spinner) page.findViewById(R.id.add_address_state)).setSelection(16); // Karnataka
        Shop.click(page, R.id.add_address_submitbtn);
        Shop.waitFor(() -> Shop.rows(list).contains("4 Lake View Mysuru 570001"));
        assertEquals("Added successfully!", Shop.toast());

        Shop.row(list, "Mysuru").findViewById(R.id.manage_address_editbtn).performClick();
        // Editing reuses the add form, so its city field existing again marks that the form is
        // showing.
        Shop.waitFor(() -> page.findViewById(R.id.add_address_city) != null);
        assertEquals("Edit address", Shop.text(page, R.id.addAddress_title));
        type(page, R.id.add_address_city, "Mandya");
        type(page, R.id.add_address_pincode, "571401");
        Shop.click(page, R.id.add_address_submitbtn);
        Shop.waitFor(() -> Shop.rows(list).contains("4 Lake View Mandya 571401"));
        assertEquals("Mandya", ShopApi.addresses(backend.store(), ASHA).get(0).getString("city"));
        // A count of one after the edit shows that the stored entry was changed in place and no
        // second address was added.
        assertEquals(1, ShopApi.addresses(backend.store(), ASHA).size());

        Shop.row(list, "Mandya").findViewById(R.id.manage_address_deletebtn).performClick();
        // The delete is polled through its toast because the row and the store change only after
        // the request finishes.
        Shop.waitFor(() -> "Deleted successfully!".equals(Shop.toast()));
        assertFalse(Shop.rows(list).contains("Mandya"));
        assertTrue(ShopApi.addresses(backend.store(), ASHA).isEmpty());
    }
}
