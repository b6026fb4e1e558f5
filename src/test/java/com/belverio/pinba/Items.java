/*
 * Shared base for tests that need items owned by other users on the server. Each helper fills the
 * request entity the app would send, posts it, and returns the id from the reply. A reply's data
 * arrives either as a generic map (hence id) or as a typed entity, depending on the request. The
 * remaining helpers read and click rows of a RecyclerView on screen.
 */
package com.belverio.pinba;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.request.Login;
import com.belverio.pinba.utils.MD5Tool;

import java.util.Map;

/** What the report, collection and notification tests share: other users' items made on the server as the app makes them. */
abstract class Items extends AppTest {

    /** Another registered user, logged in on the server only: their id. */
    protected int otherUser() throws InterruptedException {
        // A new account is made with a known password so that the login below can succeed. The
        // password goes to login MD5-encoded.
        String phone = createAccount("secret2");
        Login login = new Login();
        login.setPhone(phone);
        login.setPassword(MD5Tool.MD5Encode("secret2"));
        // Only the server session is used; the app itself stays signed in as before.
        return ((LoginRespons) post(login, "login").getData()).getBase_msg().getId_();
    }

    private static int id(Object data) {
        // Map-shaped data holds JSON numbers as Number, so intValue turns, for example, 12.0 into
        // 12.
        return ((Number) ((Map<?, ?>) data).get("id_")).intValue();
    }

    /** An article (104) or quiz (105) as WriteQuizArticleActivity posts it. */
    protected int topic(int author, int type, String title) throws InterruptedException {
        ArticleQuizEntity t = new ArticleQuizEntity();
        t.setAuthor_id(author);
        t.setAuthor_type(1);
        t.setType(type);
        t.setTitle(title);
        t.setDescription("text of " + title);
        // The new topic's id_ is read from the map-shaped reply.
        return id(post(t, "topic").getData());
    }

    protected int resume(int owner, String function) throws InterruptedException {
        ResumeEntity r = new ResumeEntity();
        r.setUid(owner);
        r.setFunction_id(1);
        r.setFunction(function);
        r.setDescription("resume for " + function);
        return id(post(r, "addResume").getData());
    }

    /** A demand of a person (type 1) or a company (type 2), as NewDemandActivity posts it. */
    protected int demand(int owner, int type, String function) throws InterruptedException {
        DemandEntity d = new DemandEntity();
        d.setUid(owner);
        d.setType(type);
        d.setFunction_id(1);
        d.setFunction(function);
        d.setDescription("demand for " + function);
        return id(post(d, "addNewDemand").getData());
    }

    protected long comment(int from, int toType, int toId, String text) throws InterruptedException {
        CommentEntity c = new CommentEntity();
        c.setFrom_id(from);
        c.setTo_type(toType);
        c.setTo_id(toId);
        c.setComment(text);
        // Unlike the other helpers, this reply's data is cast straight to CommentEntity, and its
        // id_ is returned as a long.
        return ((CommentEntity) post(c, "addComments").getData()).getId_();
    }

    protected String group(int owner, String name) throws InterruptedException {
        GroupEntity g = new GroupEntity();
        g.setUid(owner);
        g.setGroup_name(name);
        // Returns the group's rong id, not its numeric id_.
        return (String) ((Map<?, ?>) post(g, "createGroup").getData()).get("group_rong_id");
    }

    protected static RecyclerView.ViewHolder row(Activity activity, int recyclerId, int position) {
        // Null for a position whose row is not laid out.
        return ((RecyclerView) activity.findViewById(recyclerId)).findViewHolderForAdapterPosition(position);
    }

    /** The text of view textId in each row of the list, in order. */
    protected static java.util.List<String> texts(Activity activity, int recyclerId, int textId) {
        RecyclerView list = activity.findViewById(recyclerId);
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows with no holder, or whose textId is not a TextView, are skipped, so the list can
            // be shorter than the item count.
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            android.view.View v = h == null ? null : h.itemView.findViewById(textId);
            if (v instanceof android.widget.TextView) {
                l.add(((android.widget.TextView) v).getText().toString());
            }
        }
        return l;
    }

    protected static void clickRow(Activity activity, int recyclerId, int position) throws InterruptedException {
        row(activity, recyclerId, position).itemView.performClick();
        // Gives the click 600 ms to take effect.
        settle(600);
    }
}
