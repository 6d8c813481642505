/*
 * Calls GET /health/check on HealthController through a standalone MockMvc, with no Spring
 * context. It parses the JSON body and expects code 0, message "success" and data "service is
 * available".
 */
package com.aldano.framework.utils.controller;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

public class HealthControllerTest {

    @Test
    public void getHealthCheckAnswersSuccess() throws Exception {
        // standaloneSetup registers only this controller, so the test covers its mapping and its
        // response and nothing else.
        MockMvc mvc = MockMvcBuilders.standaloneSetup(new HealthController()).build();
        String body = mvc.perform(get("/health/check")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsString();
        JSONObject json = JSONObject.parseObject(body);
        assertEquals(0, json.getIntValue("code"));
        assertEquals("success", json.getString("message"));
        assertEquals("service is available", json.getString("data"));
    }
}
