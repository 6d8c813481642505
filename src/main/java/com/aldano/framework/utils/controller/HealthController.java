/*
 * Health-check endpoint that answers with a success result carrying a constant message.
 */
package com.aldano.framework.utils.controller;

import com.aldano.framework.entity.ResponseResult;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HealthController {

    /**
     * No HTTP method is set, so requests of any method map here.
     */
    @RequestMapping("/health/check")
    public ResponseResult<String> checkHealth(){
        return ResponseResult.success("service is available");
    }


}
