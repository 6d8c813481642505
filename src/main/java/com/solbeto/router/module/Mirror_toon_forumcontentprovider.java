/*
 * Exposes ForumContentProvider's topic-type and rich-edit screens through IMirror. The constructor
 * creates the provider and records a reflected method, parameter names and parameter types under
 * each path key. invoke passes these to ModuleDelegater unchanged. The table is filled once in the
 * constructor and only read afterwards.
 */
package com.solbeto.router.module;

import android.app.Activity;

import com.solbeto.router.ParamsWrapper;
import com.solbeto.router.interfaces.IMirror;

import java.util.HashMap;

public final class Mirror_toon_forumcontentprovider implements IMirror {
    /**
     * The provider instance that every stored Method is meant to be invoked on; it is created once
     * per mirror.
     */
    private final Object original;
    /**
     * A raw map whose values mix Method objects and descriptor Strings, told apart only by the key
     * suffix.
     */
    private final HashMap mapping;

    public Mirror_toon_forumcontentprovider() throws Exception {
        original =  com.syvero.forum.content.provider.ForumContentProvider.class.newInstance();
        mapping = new HashMap();

        // The same three keys are written again just below, and HashMap.put replaces the old
        // value. The path therefore ends up bound to the four-parameter overload with groupName.
        // This three-parameter lookup still runs and must succeed, or construction throws.
        mapping.put("/opentopictypemanageactivity_METHOD", original.getClass().getMethod("openTopicTypeManageActivity", Activity.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/opentopictypemanageactivity_AGRS", "activity,feedId,groupFeedId");
        mapping.put("/opentopictypemanageactivity_TYPES", "android.app.Activity,java.lang.String,java.lang.String");
        mapping.put("/opentopictypemanageactivity_METHOD", original.getClass().getMethod("openTopicTypeManageActivity", Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/opentopictypemanageactivity_AGRS", "activity,feedId,groupFeedId,groupName");
        mapping.put("/opentopictypemanageactivity_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String");
        mapping.put("/openforumricheditactivity_METHOD", original.getClass().getMethod("openForumRichEditActivity", Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/openforumricheditactivity_AGRS", "activity,feedId,groupFeedId,mClassifyId");
        mapping.put("/openforumricheditactivity_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String");
        // Two different paths reach two overloads of openGroupTopicTypeActivity. This one takes
        // the int sourceChannel right after the Activity; the "/grouptopictypeactivity" entry
        // below takes it last. Each descriptor string must follow its own overload's order.
        mapping.put("/opengrouptopictypeactivity_METHOD", original.getClass().getMethod("openGroupTopicTypeActivity", Activity.class, int.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/opengrouptopictypeactivity_AGRS", "activity,sourceChannel,feedId,groupFeedId,groupIdentity,groupTypeName,groupTypeId");
        mapping.put("/opengrouptopictypeactivity_TYPES", "android.app.Activity,int,java.lang.String,java.lang.String,java.lang.String,java.lang.String,java.lang.String");
        // This entry has the same parameter types as "/openforumricheditactivity" but points at a
        // separate method. Its last argument is named classifyId instead of mClassifyId.
        mapping.put("/openforumricheditactivitybyagreement_METHOD", original.getClass().getMethod("openForumRichEditActivityByAgreement", Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class));
        mapping.put("/openforumricheditactivitybyagreement_AGRS", "activity,feedId,groupFeedId,classifyId");
        mapping.put("/openforumricheditactivitybyagreement_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String");
        mapping.put("/grouptopictypeactivity_METHOD", original.getClass().getMethod("openGroupTopicTypeActivity", Activity.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, int.class));
        mapping.put("/grouptopictypeactivity_AGRS", "activity,feedId,groupFeedId,classifyId,classifyName,sourceChannel");
        mapping.put("/grouptopictypeactivity_TYPES", "android.app.Activity,java.lang.String,java.lang.String,java.lang.String,java.lang.String,int");

    }

    @Override
    public final void invoke(String path, ParamsWrapper params) throws Exception {
        ModuleDelegater.invoke(path, params, original, mapping);
    }
}
