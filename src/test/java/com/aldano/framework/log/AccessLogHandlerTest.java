/*
 * Checks that AccessLogHandler, run as a Spring aspect, writes a request line before and a
 * response line after each call to a method marked @AccessLog, leaving out arguments marked
 * @LogIgnoreArg as well as null ones. Each test builds a fresh Spring context around the handler
 * and a sample service, captures the handler's Log4j output into a StringWriter as bare message
 * lines, and compares that text exactly.
 */
package com.aldano.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.aldano.framework.core.annotation.AccessLog;

import java.io.StringWriter;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

public class AccessLogHandlerTest {

    /**
     * An empty configuration whose only job is to switch on AspectJ auto-proxying, so the
     * handler's advice wraps the context's beans.
     */
    @Configuration
    @EnableAspectJAutoProxy
    public static class Config {
    }

    public static class AccountService {
        /**
         * One shared instance, so that assertSame can prove the caller gets this exception itself
         * and not a wrapper.
         */
        static final IllegalStateException LOCKED = new IllegalStateException("locked");

        @AccessLog
        public String login(String user, @LogIgnoreArg char[] password) {
            return "welcome " + user;
        }

        @AccessLog
        public void lock(String user) {
            throw LOCKED;
        }

        public String plain(String user) {
            return user;
        }
    }

    private final StringWriter out = new StringWriter();
    private Logger logger;
    private WriterAppender appender;
    private AnnotationConfigApplicationContext context;
    private AccountService service;

    @Before
    public void setUp() {
        logger = (Logger) LogManager.getLogger(AccessLogHandler.class);
        // The "%m%n" pattern keeps only the message and a line break, which lets the tests compare
        // the output with exact strings.
        appender = WriterAppender.newBuilder().setName("capture").setTarget(out)
                .setLayout(PatternLayout.newBuilder().withPattern("%m%n").build()).build();
        appender.start();
        logger.addAppender(appender);
        // The expected lines appear only if the handler logs at INFO or above.
        logger.setLevel(Level.INFO);
        // The service must be fetched from this context on the next line so that calls go through
        // the proxy; a plain new AccountService would log nothing.
        context = new AnnotationConfigApplicationContext(Config.class, AccessLogHandler.class, AccountService.class);
        service = context.getBean(AccountService.class);
    }

    @After
    public void tearDown() {
        context.close();
        // Detaching the appender keeps later tests from writing into this test's writer.
        logger.removeAppender(appender);
        appender.stop();
    }

    /** The README's example: the password is left out, a null user too. */
    @Test
    public void logsKeptArgsBeforeAndResultAfter() {
        assertEquals("welcome ann", service.login("ann", "s3cret".toCharArray()));
        assertEquals("welcome null", service.login(null, "s3cret".toCharArray()));
        // Trace: login("ann", pw) logs params=["ann"], with the char[] dropped by @LogIgnoreArg;
        // login(null, pw) logs params=[], so a null argument is dropped too. The class and method
        // names are joined with no separator.
        assertEquals("[REQUEST]class:AccountServiceloginparams=[\"ann\"]\n"
                + "[response]:\"welcome ann\"\n"
                + "[REQUEST]class:AccountServiceloginparams=[]\n"
                + "[response]:\"welcome null\"\n", out.toString());
    }

    @Test
    public void exceptionPassesThroughAfterTheRequestLine() {
        try {
            service.lock("bob");
            fail("no exception");
        } catch (IllegalStateException e) {
            assertSame(AccountService.LOCKED, e);
        }
        // Only the request line appears, because a method that throws gets no response line.
        assertEquals("[REQUEST]class:AccountServicelockparams=[\"bob\"]\n", out.toString());
    }

    @Test
    public void methodWithoutTheAnnotationIsNotLogged() {
        assertEquals("carl", service.plain("carl"));
        assertFalse(out.toString().contains("carl"));
        // Checks that the whole output is empty, not just free of the argument.
        assertEquals("", out.toString());
    }
}
