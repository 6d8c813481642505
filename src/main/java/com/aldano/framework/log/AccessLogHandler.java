package com.aldano.framework.log;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AccessLogHandler {

    private static Logger logger = LogManager.getLogger(AccessLogHandler.class);

    // 允许参数进日志的缓存
    private static final Set<String> INSTANCE_CACHE_IN = new HashSet<String>();
    // 不允许参数进日志的缓存
    private static final Set<String> INSTANCE_CACHE_OUT = new HashSet<String>();

    /**
     * Wraps every method carrying the AccessLog annotation. It logs the kept arguments before the
     * call and the return value after it.
     */
    @Around(value = "@annotation(com.aldano.framework.core.annotation.AccessLog) ")
    public Object doAround(ProceedingJoinPoint jp) throws Throwable {
        Object[] args = jp.getArgs();
        Signature sign = jp.getSignature();
        String serviceName = sign.getDeclaringType().getSimpleName();
        String methodName = sign.getName();
        String serviceClassName = sign.getDeclaringType().getName();

        List<Object> filterArgs = new ArrayList<Object>();
        if (args != null && args.length > 0) {
            MethodSignature signature = (MethodSignature) jp.getSignature();
            Annotation[][] parameterAnnotations = signature.getMethod().getParameterAnnotations();
            int size = args.length;
            for (int i = 0; i < size; i++) {
                Object object = args[i];
                // Null arguments are dropped from the logged list, not logged as null.
                if (object != null) {
                    String objName = object.getClass().getName();
                    // The key holds the class, method and runtime argument type, e.g.
                    // com.x.UserService@save#java.lang.String. The decision made for a key is
                    // cached, so later calls skip the annotation lookup.
                    String key = serviceClassName + "@" + methodName + "#" + objName;

                    if (INSTANCE_CACHE_OUT.contains(key)) {
                        continue;
                    }

                    boolean isLogIn = true;

                    if (INSTANCE_CACHE_IN.contains(key)) {
                        // do nothing
                    } else {
                        Annotation[] annotations = parameterAnnotations[i];

                        // An argument is left out when its parameter carries LogIgnoreArg.
                        isLogIn = !containClazz(annotations, LogIgnoreArg.class);

                        if (isLogIn) {
                            INSTANCE_CACHE_IN.add(key);
                        } else {
                            INSTANCE_CACHE_OUT.add(key);
                            continue;
                        }
                    }

                    if (isLogIn) {
                        filterArgs.add(object);
                    }
                }
            }
        }

        StringBuilder sbRequest = new StringBuilder();
        sbRequest.append("[REQUEST]class:" + serviceName + methodName)
                .append("params=" + JSONObject.toJSONString(filterArgs));

        logger.info(sbRequest.toString());

        // The request line is written before the call, so it still appears if the call throws. An
        // exception passes through, and no response line is written.
        Object returnValue = jp.proceed();

        logger.info("[response]:" + JSONObject.toJSONString(returnValue));
        return returnValue;
    }

    /**
     * Matches the exact annotation type. An empty array gives false.
     */
    private boolean containClazz(Annotation[] annotations, Class clazz) {
        boolean found = false;
        for (Annotation annotation : annotations) {
            if (annotation.annotationType().equals(clazz)) {
                found = true;
                break;
            }
        }
        return found;
    }
}
