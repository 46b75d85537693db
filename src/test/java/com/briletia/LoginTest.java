package com.briletia;

import static org.junit.Assert.assertEquals;

import com.briletia.Activity.HomeFragmentActivity;
import com.briletia.Fragment.HomeFragment;

import org.junit.Test;

public class LoginTest extends AppCase {

    @Test
    public void emailLoginOpensHomeWithTheUsersName() {
        String name = register(unique("ann"));
        login(name);
        assertEquals(HomeFragment.class, top().getClass());
        assertEquals(name, HomeFragmentActivity.txt_name.getText().toString());
    }
}
