// Part of the stand-in for the app's own web service: the in-memory data and what each endpoint does,
// written from the app's requests and from the keys its parsers read. Every method runs under this
// object's lock.
package com.briletia.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds all of the service's state. Each last* counter only ever increases, so ids of every kind
 * start at 1 and are never reused, even after a delete.
 */
final class Backend {

    /** Posts per getposts page; HomeFragment treats a first page of fewer than 5 as the last one. */
    static final int PAGE_SIZE = 5;
    /** Newest comments embedded in each getposts post; the rest come from getcomments ("N comments"). */
    static final int FEED_COMMENTS = 2;
    /** bubble_around_location lists loops whose centre lies within this many km. */
    static final double NEAR_KM = 50;

    /**
     * Only the file name's extension is used, by save().
     */
    static final class Upload {
        final String fileName;
        final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final String[] LINKS = {"facebook_link", "twitter_link", "kik_link", "instagram_link",
            "snapchat_link", "wechat_link", "phone_link", "linkedin_link", "email_link"};

    /**
     * String fields start as "" so replies never carry null. quickbloxId stays "0" until a numeric
     * id is sent.
     */
    private static final class User {
        int id;
        String name = "", email = "", password = "", age = "", description = "", image = "";
        String quickbloxId = "0", deviceToken = "", loginType = "simple", fid = "", readNotifTime = "";
        int lastReadNotif;
        final Map<String, String> links = new HashMap<>();
        final Set<Integer> blocked = new LinkedHashSet<>();
    }

    /**
     * lat and lng keep the text as sent, for replies. latitude and longitude hold the parsed
     * values for distances. areaKm is the range in km whatever the metric.
     */
    private static final class Loop {
        int id, owner;
        String name, description, metric, lat, lng, address, insertDate;
        double latitude, longitude, areaKm;
        final Set<Integer> members = new LinkedHashSet<>();
    }

    private static final class Post {
        int id, loop, owner;
        String date, text, image, catId, visibleName;
        final List<Comment> comments = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
        /** user id -> id of the last comment that user has seen on this post */
        final Map<Integer, Integer> readUpTo = new HashMap<>();
    }

    private static final class Comment {
        int id, post, user;
        String date, text;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    /**
     * The post id lets removePost drop a deleted post's notifications.
     */
    private static final class Notif {
        int id, to, from, post;
        String type, date, text, line;
    }

    private static final class Game {
        String id, description, bubbleId, expiry, photoEnable;
        final List<GameComment> comments = new ArrayList<>();
    }

    private static final class GameComment {
        int id, user;
        String gameId, text, photo, date;
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Loop> loops = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new HashMap<>();
    private final List<Notif> notifs = new ArrayList<>();
    private final Map<String, Game> games = new LinkedHashMap<>();
    private final Map<Integer, GameComment> gameComments = new HashMap<>();
    private final List<String[]> reports = new ArrayList<>();
    /**
     * Folder, then file name, then bytes. Filled by save() and read by image().
     */
    private final Map<String, Map<String, byte[]>> images = new HashMap<>();
    private int lastUser, lastLoop, lastPost, lastComment, lastNotif, lastGameComment, lastImage;

    /**
     * With no games text there are no games. A malformed games file makes the constructor throw.
     */
    Backend(String gamesJson) {
        if (gamesJson != null) loadGames(gamesJson);
    }

    /**
     * Gives null for an unknown folder or file name.
     */
    synchronized byte[] image(String folder, String name) {
        Map<String, byte[]> dir = images.get(folder);
        return dir == null ? null : dir.get(name);
    }

    /** Answers one endpoint (e.g. "login.php"); null for an unknown one. */
    synchronized Object call(String endpoint, Map<String, String> p, Map<String, Upload> files) {
        switch (endpoint) {
            case "register.php": return register(p);
            case "login.php": return login(p);
            case "facebook_login.php": return facebookLogin(p);
            case "update_quickbloxid.php": return updateQuickbloxId(p);
            case "get_userdetail.php": return userDetail(p);
            case "edit_profile.php": return editProfile(p, files.get("user_image"));
            case "edit_social_links.php": return editSocialLinks(p);
            case "logout.php": return logout(p);
            case "add_bubble.php": return addLoop(p);
            case "getuser_bubbles.php": return userLoops(p);
            case "bubble_around_location.php": return loopsAround(p);
            case "join_bubble.php": return joinLoop(p);
            case "leave_bubble.php": return leaveLoop(p);
            case "delete_bubble.php": return deleteLoop(p);
            case "create_post.php": return createPost(p, files.get("post_image"));
            case "getposts.php": return feed(p);
            case "getpost_detail.php": return postDetail(p);
            case "all_activity.php": return activity(p, 0);
            case "get_my_post.php": return activity(p, 1);
            case "get_post_comment.php": return activity(p, 2);
            case "delete_post.php": return deletePost(p);
            case "getcomments.php": return postComments(p);
            case "add_comment.php": return addComment(p);
            case "like_post.php": return likePost(p);
            case "like_comment.php": return likeComment(p);
            case "get_my_notification.php": return notifications(p);
            case "get_my_count_noti.php": return notificationCount(p);
            case "report_user.php": return reportUser(p);
            case "block_users.php": return blockUser(p);
            case "list_blocked_user.php": return blockedUsers(p);
            case "getcurrentgames.php": return currentGames(p);
            case "get_game_details.php": return gameDetail(p);
            case "add_game_comment.php": return addGameComment(p, files.get("photo"));
            case "add_game_likes.php": return likeGameComment(p);
            case "test_send_location_notification.php": return gameNear(p);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- users

    // Names are kept exactly as sent: the app logs in to chat with the name the server returns.
    private Object register(Map<String, String> p) {
        // Name and email are checked trimmed, but the password is checked as sent.
        String email = t(p, "email");
        if (t(p, "name").isEmpty() || email.isEmpty() || s(p, "password").isEmpty()) {
            return ack(-1, "Error. Please fill all fields");
        }
        if (byEmail(email) != null) return ack(-1, "Error. Email already registered");
        User u = newUser(s(p, "name"), email);
        u.password = s(p, "password");
        u.age = t(p, "age");
        // Stays "0" unless the sent value is an integer in digits.
        u.quickbloxId = numeric(t(p, "quickblox_userId"), "0");
        u.loginType = "simple";
        return ack(u.id, "Registered successfully");
    }

    private Object login(Map<String, String> p) {
        User u = byEmail(t(p, "email"));
        // Whether the key is present decides the path, not its value, so an empty password field
        // still takes the login path.
        if (!p.containsKey("password")) {
            // ForgotPasswordFragment posts only the e-mail to login.php.
            if (u == null) return ack(-1, "Error. This email is not registered");
            return ack(u.id, "Password reset instructions have been sent to " + u.email);
        }
        // Accounts made by facebook_login have an empty password, so they can never log in here.
        if (u == null || u.password.isEmpty() || !u.password.equals(s(p, "password"))) {
            return ack(-1, "Error. Invalid email or password");
        }
        u.loginType = "simple";
        // Replaced only when the key is sent. An empty value clears the token.
        if (p.containsKey("device_token")) u.deviceToken = t(p, "device_token");
        return withUser(u.id, "Login successfully", u);
    }

    private Object facebookLogin(Map<String, String> p) {
        String fid = t(p, "fid"), email = t(p, "email");
        User u = null;
        // There is no break, so the last account with this fid wins. A fid match beats an email
        // match.
        for (User each : users.values()) {
            if (!fid.isEmpty() && fid.equals(each.fid)) u = each;
        }
        if (u == null && !email.isEmpty()) u = byEmail(email);
        if (u == null) {
            // An account is refused only when both fid and email are empty. With a fid but no
            // email, it is stored with email "", which byEmail never matches.
            if (fid.isEmpty() && email.isEmpty()) return ack(-1, "Error. Facebook account not available");
            u = newUser(s(p, "name"), email);
            u.age = t(p, "age");
        }
        // A name is taken from the request only when the account has none.
        if (u.name.isEmpty()) u.name = s(p, "name");
        if (!fid.isEmpty()) u.fid = fid;
        // The previous chat id is kept unless a numeric one is sent.
        u.quickbloxId = numeric(t(p, "quickblox_userId"), u.quickbloxId);
        if (p.containsKey("device_token")) u.deviceToken = t(p, "device_token");
        u.loginType = "facebook";
        return withUser(u.id, "Login successfully", u);
    }

    private Object updateQuickbloxId(Map<String, String> p) {
        User u = byEmail(t(p, "email"));
        if (u == null) return ack(-1, "Error. User not found");
        u.quickbloxId = numeric(t(p, "quickblox_userId"), u.quickbloxId);
        return withUser(u.id, "Quickblox id updated", u);
    }

    private Object userDetail(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return ack(-1, "Error. User not found");
        return withUser(u.id, "User detail", u);
    }

    private Object editProfile(Map<String, String> p, Upload picture) {
        User u = user(p, "user_id");
        if (u == null) return ack(-1, "Error. User not found");
        // A non-empty picture wins, and any name or description in the same request is ignored.
        if (picture != null && picture.data.length > 0) {
            u.image = save("user_images", "user" + u.id, picture);
            return withUser(u.id, "Profile picture updated succesfully", u);
        }
        // The name wins over the description. The name is stored as sent, the description trimmed.
        if (p.containsKey("name")) {
            if (t(p, "name").isEmpty()) return ack(-1, "Error. Please enter a name");
            u.name = s(p, "name");
        } else if (p.containsKey("user_description")) {
            u.description = s(p, "user_description").trim();
        } else {
            return ack(-1, "Error. Nothing to update");
        }
        return withUser(u.id, "Profile updated successfully", u);
    }

    private Object editSocialLinks(Map<String, String> p) {
        User u = user(p, "user_id");
        // Unlike the other endpoints, this one answers with a boolean id.
        if (u == null) return response(obj("id", false, "message", "Error. User not found"));
        for (String key : LINKS) {
            // Only the nine LINKS keys are stored. A key sent empty clears that link.
            if (p.containsKey(key)) u.links.put(key, t(p, key));
        }
        return response(obj("id", true, "message", "Profile updated succesfully"));
    }

    private Object logout(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return ack(-1, "Error. User not found");
        u.deviceToken = "";
        return ack(u.id, "Logout successfully");
    }

    private Object reportUser(Map<String, String> p) {
        User by = user(p, "user_id"), reported = user(p, "reportuser_id");
        if (by == null || reported == null) return ack(-1, "Error. User not found");
        reports.add(new String[]{"" + by.id, "" + reported.id, t(p, "report_description"), now()});
        // The id is the report's 1-based position in the list.
        return ack(reports.size(), "User reported successfully");
    }

    private Object blockUser(Map<String, String> p) {
        User by = user(p, "block_by"), to = user(p, "block_to");
        if (by == null || to == null) return ack(-1, "Error. User not found");
        if (by == to) return ack(-1, "Error. You cannot block yourself");
        // Blocking toggles, so a second call unblocks. The id is 0 after an unblock and 1 after a
        // block.
        if (by.blocked.remove(to.id)) return ack(0, "User unblocked successfully");
        by.blocked.add(to.id);
        return ack(1, "User blocked successfully");
    }

    private Object blockedUsers(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        User u = user(p, "user_id");
        if (u != null) {
            // Listed in the order of blocking. An unknown user gives an empty list. Users are
            // never removed, so the lookup always finds one.
            for (int id : u.blocked) list.add(userJson(users.get(id)));
        }
        return response(list);
    }

    // ---------------------------------------------------------------- loops

    private Object addLoop(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return ack(-1, "Error. User not found");
        if (t(p, "bubble_name").isEmpty()) return ack(-1, "Error. Please enter a loop name");
        double area = number(t(p, "bubble_area"));
        // Written as !(area > 0) so that NaN from unparsable text is refused too.
        if (!(area > 0)) return ack(-1, "Error. Please enter a valid loop range");
        double lat = number(t(p, "latitude")), lng = number(t(p, "longitude"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) return ack(-1, "Error. Location not available");
        Loop l = new Loop();
        l.id = ++lastLoop;
        l.owner = u.id;
        l.name = t(p, "bubble_name");
        l.description = t(p, "bubble_description");
        // Any metric other than "m" (ignoring case) counts as km.
        l.metric = t(p, "metric_type").equalsIgnoreCase("m") ? "m" : "km";
        // Example: 500 with metric "m" gives areaKm 0.5.
        l.areaKm = l.metric.equals("m") ? area / 1000 : area;
        l.latitude = lat;
        l.longitude = lng;
        l.lat = t(p, "latitude");
        l.lng = t(p, "longitude");
        l.address = t(p, "bubble_address");
        l.insertDate = now();
        // The owner is the first member. leaveLoop keeps the owner a member for the loop's life.
        l.members.add(u.id);
        loops.put(l.id, l);
        return ack(l.id, "Loop created successfully");
    }

    private Object userLoops(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        User u = user(p, "user_id");
        for (Loop l : loops.values()) {
            if (u != null && l.members.contains(u.id)) list.add(loopJson(l, u.id));
        }
        return response(obj("bubbles", list));
    }

    private Object loopsAround(Map<String, String> p) {
        final Map<Loop, Double> found = new HashMap<>();
        User u = user(p, "user_id");
        double lat = number(t(p, "latitude")), lng = number(t(p, "longitude"));
        for (Loop l : loops.values()) {
            // An unknown user skips every loop, which also keeps the later u.id safe. Loops the
            // user already belongs to are not listed.
            if (u == null || l.members.contains(u.id)) continue;
            double km = distanceKm(lat, lng, l.latitude, l.longitude);
            // Uses the fixed NEAR_KM, not the loop's own area. An unparsable location gives a NaN
            // distance, which never compares <= 50, so nothing is found.
            if (km <= NEAR_KM) found.put(l, km);
        }
        List<Loop> near = new ArrayList<>(found.keySet());
        near.sort((a, b) -> Double.compare(found.get(a), found.get(b)));
        List<Object> list = new ArrayList<>();
        for (Loop l : near) {
            Map<String, Object> m = loopJson(l, u.id);
            // Locale.US keeps a decimal point. Example: 12.3456 km becomes "12.346".
            m.put("distance", String.format(Locale.US, "%.3f", found.get(l)));
            list.add(m);
        }
        return response(obj("bubbles", list));
    }

    private Object joinLoop(Map<String, String> p) {
        User u = user(p, "user_id");
        Loop l = loops.get(n(p, "bubble_id"));
        if (u == null || l == null) return ack(-1, "Error. Loop not found");
        // Set.add returns false for a current member. An unparsable bubble_id maps to
        // Integer.MIN_VALUE, which no loop has.
        if (!l.members.add(u.id)) return ack(-1, "Error. Already joined");
        return ack(l.id, "Loop joined successfully");
    }

    private Object leaveLoop(Map<String, String> p) {
        User u = user(p, "user_id");
        Loop l = loops.get(n(p, "bubble_id"));
        if (u == null || l == null) return ack(-1, "Error. Loop not found");
        if (l.owner == u.id) return ack(-1, "Error. The owner cannot leave the loop");
        if (!l.members.remove(u.id)) return ack(-1, "Error. Not a member of this loop");
        return ack(l.id, "Loop left successfully");
    }

    private Object deleteLoop(Map<String, String> p) {
        User u = user(p, "user_id");
        Loop l = loops.get(n(p, "bubble_id"));
        if (u == null || l == null || l.owner != u.id) return ack(-1, "Error . Please try again.");
        // Iterates over a copy, because removePost removes from posts during the loop.
        for (Post post : new ArrayList<>(posts.values())) {
            if (post.loop == l.id) removePost(post);
        }
        loops.remove(l.id);
        return ack(l.id, "Loop deleted successfully");
    }

    // ---------------------------------------------------------------- posts

    private Object createPost(Map<String, String> p, Upload picture) {
        User u = user(p, "user_id");
        if (u == null) return ack(-1, "Error. User not found");
        Loop l = loops.get(n(p, "bubble_id"));
        if (l == null) return ack(-1, "Error. Loop not found");
        // Only members may post in a loop.
        if (!l.members.contains(u.id)) return ack(-1, "Error. You are not a member of this loop");
        boolean hasPicture = picture != null && picture.data.length > 0;
        // The text is checked trimmed and stored trimmed. A picture alone is enough.
        if (s(p, "post_description").trim().isEmpty() && !hasPicture) {
            return ack(-1, "Error. Please write something or add a picture");
        }
        Post post = new Post();
        post.id = ++lastPost;
        post.loop = l.id;
        post.owner = u.id;
        post.date = now();
        post.text = s(p, "post_description").trim();
        // An empty tag is stored as "None".
        post.catId = t(p, "cat_id").isEmpty() ? "None" : t(p, "cat_id");
        // The default visible name is the author's name at posting time. A later rename does not
        // change it.
        post.visibleName = t(p, "visible_name").isEmpty() ? u.name : t(p, "visible_name");
        post.image = hasPicture ? save("post_images", "post" + post.id, picture) : "";
        posts.put(post.id, post);
        return ack(post.id, "Post created successfully");
    }

    private Object feed(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        User u = user(p, "user_id");
        String filter = t(p, "bubble_id");
        boolean byTag = t(p, "search_type").equalsIgnoreCase("tags");
        // page_number is 0-based. Unparsable or negative input gives the first page. The long cast
        // keeps a huge page number from overflowing int. Example: page 2 skips 10 matching posts.
        long skip = (long) Math.max(0, n(p, "page_number")) * PAGE_SIZE;
        for (Post post : newestFirst()) {
            // An unknown user gets an empty page. The scan stops once PAGE_SIZE posts are taken.
            if (u == null || list.size() == PAGE_SIZE) break;
            Loop l = loops.get(post.loop);
            boolean member = l != null && l.members.contains(u.id);
            boolean match;
            if (byTag) {
                // Tag search ignores '#', outer spaces and case, and looks only in the user's
                // loops. Example: cat "#Food " matches "food".
                match = member && post.catId.replace("#", "").trim().equalsIgnoreCase(filter.replace("#", "").trim());
            } else if (filter.isEmpty() || filter.equals("-1")) {
                match = member;
            } else {
                // A specific loop id matches without a membership check.
                match = filter.equals("" + post.loop);
            }
            // Posts by blocked owners are dropped before skipping, so pages count only posts the
            // user can see.
            if (!match || u.blocked.contains(post.owner)) continue;
            if (skip > 0) {
                skip--;
                continue;
            }
            list.add(feedPostJson(post, u.id));
        }
        return response(obj("posts", list));
    }

    private Object postDetail(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        User u = user(p, "user_id");
        Post post = posts.get(n(p, "post_id"));
        if (post != null) {
            // Viewer 0 stands for an unknown user. No user has id 0, because ids start at 1.
            int viewer = u == null ? 0 : u.id;
            list.add(detailPostJson(post, viewer));
            if (u != null && !post.comments.isEmpty()) {
                // The JSON is built before the mark moves, so my_read_comment in this reply still
                // gives the count from before opening the post.
                post.readUpTo.put(u.id, post.comments.get(post.comments.size() - 1).id);
            }
        }
        return response(obj("posts", list));
    }

    /** kind 0: my posts and posts I commented on; 1: my posts; 2: others' posts I commented on. */
    private Object activity(Map<String, String> p, int kind) {
        List<Object> list = new ArrayList<>();
        User u = user(p, "user_id");
        for (Post post : newestFirst()) {
            if (u == null) break;
            boolean mine = post.owner == u.id;
            boolean commented = false;
            for (Comment c : post.comments) commented |= c.user == u.id;
            boolean take = kind == 0 ? mine || commented : kind == 1 ? mine : !mine && commented;
            if (!take) continue;
            // Users are never removed, so the owner is always found.
            User owner = users.get(post.owner);
            list.add(obj("total_comment", "" + post.comments.size(), "reg_id", "" + owner.id, "name", owner.name,
                    "date", post.date, "post_id", "" + post.id, "post_description", post.text,
                    "my_read_comment", "" + unread(post, u.id), "bubble_name", loopName(post),
                    "user_image", owner.image));
        }
        return response(list);
    }

    private Object deletePost(Map<String, String> p) {
        User u = user(p, "user_id");
        Post post = posts.get(n(p, "post_id"));
        if (u == null || post == null || post.owner != u.id) return ack(-1, "Error . Please try again.");
        removePost(post);
        return ack(post.id, "Post deleted successfully");
    }

    private Object postComments(Map<String, String> p) {
        Post post = posts.get(n(p, "post_id"));
        User u = user(p, "user_id");
        // Returns all comments and, unlike getpost_detail, does not mark them read.
        List<Object> list = post == null ? new ArrayList<>() : commentsJson(post, u == null ? 0 : u.id, Integer.MAX_VALUE);
        return response(obj("comments", list));
    }

    private Object addComment(Map<String, String> p) {
        User u = user(p, "user_id");
        if (u == null) return ack(-1, "Error. User not found");
        Post post = posts.get(n(p, "post_id"));
        if (post == null) return ack(-1, "Error. Post not found");
        String text = s(p, "comment_desc").trim();
        if (text.isEmpty()) return ack(-1, "Error. Please write a comment");
        Comment c = new Comment();
        c.id = ++lastComment;
        c.post = post.id;
        c.user = u.id;
        c.date = now();
        c.text = text;
        post.comments.add(c);
        comments.put(c.id, c);
        // Comment ids only grow, so moving the mark to one's own comment also counts every earlier
        // comment as read.
        post.readUpTo.put(u.id, c.id);
        // notifyOwner does nothing when the commenter owns the post.
        notifyOwner(post, u, "comment", u.name + " commented on your post", text);
        return ack(c.id, "Comment added successfully");
    }

    private Object likePost(Map<String, String> p) {
        User u = user(p, "user_id");
        Post post = posts.get(n(p, "post_id"));
        if (u == null || post == null) return ack(-1, "Error. Post not found");
        // Each user can like a post once, and there is no unlike. Only the first like notifies the
        // owner.
        if (!post.likes.add(u.id)) return ack(-1, "Error. Already liked");
        notifyOwner(post, u, "like", u.name + " liked your post", post.text);
        return ack(post.id, "Post liked successfully");
    }

    private Object likeComment(Map<String, String> p) {
        User u = user(p, "user_id");
        Comment c = comments.get(n(p, "comment_id"));
        if (u == null || c == null) return ack(-1, "Error. Comment not found");
        if (!c.likes.add(u.id)) return ack(-1, "Error. Already liked");
        return ack(c.id, "Comment liked successfully");
    }

    // ---------------------------------------------------------------- notifications

    private Object notifications(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        User u = user(p, "user_id");
        if (u == null) return response(obj("notifications", list));
        // Walks backwards, so the list is newest first.
        for (int i = notifs.size() - 1; i >= 0; i--) {
            Notif n = notifs.get(i);
            if (n.to != u.id) continue;
            list.add(obj("row_id", "" + n.id, "text", n.text, "notif_type", n.type, "post_date", n.date,
                    "friend_name", users.get(n.from).name, "friend_id", "" + n.from,
                    "affected_object_id", "" + n.post, "line", n.line));
            // Notification ids only grow, so this ends at the newest id shown, and
            // get_my_count_noti counts only ids above it.
            u.lastReadNotif = Math.max(u.lastReadNotif, n.id);
        }
        // Reading the list marks everything in it as read (get_my_count_noti then answers "0").
        u.readNotifTime = now();
        return response(obj("notifications", list));
    }

    private Object notificationCount(Map<String, String> p) {
        User u = user(p, "user_id");
        int count = 0;
        for (Notif n : notifs) {
            if (u != null && n.to == u.id && n.id > u.lastReadNotif) count++;
        }
        return response(obj("total_count", "" + count));
    }

    private void notifyOwner(Post post, User from, String type, String text, String line) {
        if (post.owner == from.id) return;
        Notif n = new Notif();
        n.id = ++lastNotif;
        n.to = post.owner;
        n.from = from.id;
        n.post = post.id;
        n.type = type;
        n.date = now();
        n.text = text;
        n.line = line;
        notifs.add(n);
    }

    // ---------------------------------------------------------------- games

    private void loadGames(String json) {
        Object root = Json.parse(json);
        // Accepts either {"games":[...]} or a bare array.
        Object list = root instanceof Map ? ((Map<?, ?>) root).get("games") : root;
        if (!(list instanceof List)) throw new IllegalArgumentException("games file: expected {\"games\":[...]}");
        for (Object item : (List<?>) list) {
            // An item that is not an object throws ClassCastException.
            Map<?, ?> m = (Map<?, ?>) item;
            Game g = new Game();
            g.id = required(m, "question_id");
            g.description = required(m, "question_desc");
            g.bubbleId = required(m, "bubble_id");
            g.expiry = required(m, "expiry_date");
            // photo_enable defaults to "1" when absent.
            g.photoEnable = m.get("photo_enable") == null ? "1" : String.valueOf(m.get("photo_enable"));
            // A repeated question_id replaces the earlier game.
            games.put(g.id, g);
        }
    }

    private static String required(Map<?, ?> m, String key) {
        Object v = m.get(key);
        if (v == null) throw new IllegalArgumentException("games file: a game has no \"" + key + "\"");
        return String.valueOf(v);
    }

    private Object currentGames(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        User u = user(p, "user_id");
        for (Game g : games.values()) {
            // A bubble_id that is not an integer finds no loop, so the game is never listed.
            // Expiry is not checked here, unlike in gameNear.
            Loop l = loops.get(parseInt(g.bubbleId));
            if (u != null && l != null && l.members.contains(u.id)) list.add(gameJson(g));
        }
        return response(obj("games", list));
    }

    private Object gameDetail(Map<String, String> p) {
        Game g = games.get(t(p, "game_id"));
        if (g == null) return ack(-1, "Error. Game not found");
        User u = user(p, "user_id");
        int viewer = u == null ? 0 : u.id;
        List<Object> list = new ArrayList<>();
        for (GameComment c : g.comments) {
            // Users are never removed, so the author is always found.
            User by = users.get(c.user);
            list.add(obj("comment_id", "" + c.id, "comment", c.text, "game_id", c.gameId, "photo", c.photo,
                    "date", c.date, "count", "" + c.likes.size(), "is_liked", flag(c.likes.contains(viewer)),
                    "username", by.name, "user_image", by.image));
        }
        // Always six keys: the app reads "comment" unless the object has exactly five.
        Map<String, Object> m = gameJson(g);
        m.put("photo_enable", g.photoEnable);
        m.put("comment", list);
        return response(m);
    }

    private Object addGameComment(Map<String, String> p, Upload photo) {
        User u = user(p, "user_id");
        if (u == null) return ack(-1, "Error. User not found");
        Game g = games.get(t(p, "game_id"));
        if (g == null) return ack(-1, "Error. Game not found");
        boolean hasPhoto = photo != null && photo.data.length > 0;
        if (s(p, "comment").trim().isEmpty() && !hasPhoto) return ack(-1, "Error. Please write a comment");
        GameComment c = new GameComment();
        c.id = ++lastGameComment;
        c.user = u.id;
        c.gameId = g.id;
        c.text = s(p, "comment").trim();
        c.date = now();
        // The photo is named after the game and the comment, e.g. game7_3 plus a counter.
        c.photo = hasPhoto ? save("game_images", "game" + g.id + "_" + c.id, photo) : "";
        g.comments.add(c);
        gameComments.put(c.id, c);
        return ack(c.id, "Your comment posted successfully");
    }

    private Object likeGameComment(Map<String, String> p) {
        User u = user(p, "user_id");
        GameComment c = gameComments.get(n(p, "comment_id"));
        if (u == null || c == null) return ack(-1, "Error. Comment not found");
        // Each user can like a game comment once, and there is no unlike.
        if (!c.likes.add(u.id)) return ack(-1, "Error. Already liked");
        return ack(c.id, "Comment liked successfully");
    }

    /** The unexpired game of the nearest loop whose area holds the location; no "gamedata" when there is none. */
    private Object gameNear(Map<String, String> p) {
        double lat = number(t(p, "latitude")), lng = number(t(p, "longitude"));
        Game best = null;
        double bestKm = Double.MAX_VALUE;
        long now = System.currentTimeMillis();
        for (Game g : games.values()) {
            Loop l = loops.get(parseInt(g.bubbleId));
            // An unparsable expiry parses as Long.MIN_VALUE and counts as expired. Expiry is read
            // as UTC "yyyy-MM-dd HH:mm:ss".
            if (l == null || time(g.expiry) <= now) continue;
            double km = distanceKm(lat, lng, l.latitude, l.longitude);
            // The location must lie within the loop's own area, not NEAR_KM. On equal distances
            // the game loaded first is kept, because the test is a strict <.
            if (km <= l.areaKm && km < bestKm) {
                best = g;
                bestKm = km;
            }
        }
        if (best == null) return ack(-1, "No game near this location");
        return response(obj("id", 1, "message", "Game near this location", "gamedata", gameJson(best)));
    }

    private static Map<String, Object> gameJson(Game g) {
        return obj("question_id", g.id, "question_desc", g.description, "bubble_id", g.bubbleId,
                "expiry_date", g.expiry);
    }

    // ---------------------------------------------------------------- JSON shapes

    /** The 28 user keys the app reads (the password is never sent back: the app does not use it). */
    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = obj("reg_id", "" + u.id, "name", u.name, "email", u.email, "password", "",
                "age", u.age, "user_description", u.description, "user_image", u.image,
                "quickblox_userId", u.quickbloxId, "device_token", u.deviceToken, "active", "1",
                "loginType", u.loginType, "fid", u.fid, "verified", "1", "disable_status", "0",
                "user_validate_status", "1", "block_start_date", "", "block_end_date", "", "block_status", "0");
        // A link never set is sent as "".
        for (String key : LINKS) m.put(key, u.links.containsKey(key) ? u.links.get(key) : "");
        m.put("read_notif_time", u.readNotifTime);
        return m;
    }

    /** Loop fields, the creator's user fields flat, the viewer's role and the member count. */
    private Map<String, Object> loopJson(Loop l, int viewer) {
        // bubble_area is sent without trailing zeros. Example: 2.0 km gives "2", and 500 m gives
        // "0.5".
        Map<String, Object> m = obj("bubble_id", "" + l.id, "user_id", "" + l.owner, "user_type", "user",
                "bubble_name", l.name, "bubble_description", l.description,
                "bubble_area", new BigDecimal(Double.toString(l.areaKm)).stripTrailingZeros().toPlainString(),
                "metric", l.metric, "latitude", l.lat, "longitude", l.lng, "bubble_address", l.address,
                "city_status", "0", "insert_date", l.insertDate);
        // userJson shares no key with the loop fields, so nothing here is overwritten.
        m.putAll(userJson(users.get(l.owner)));
        // A loop listed by bubble_around_location has a non-member viewer, whose role is "".
        m.put("user_role", viewer == l.owner ? "owner" : l.members.contains(viewer) ? "member" : "");
        m.put("members_count", "" + l.members.size());
        return m;
    }

    /** getposts post: HomeFragment reads the owner's user fields flat and the loop name as "bubbles_name". */
    private Map<String, Object> feedPostJson(Post post, int viewer) {
        Map<String, Object> m = obj("post_id", "" + post.id, "bubble_id", "" + post.loop,
                "bubbles_name", loopName(post), "bubble_name", loopName(post), "user_id", "" + post.owner,
                "date", post.date, "post_description", post.text, "post_image", post.image,
                "visible_name", post.visibleName, "cat_id", post.catId, "my_read_comment", "" + unread(post, viewer));
        m.putAll(userJson(users.get(post.owner)));
        m.put("likes_count", "" + post.likes.size());
        m.put("comments_count", "" + post.comments.size());
        m.put("is_liked", flag(post.likes.contains(viewer)));
        m.put("comments", commentsJson(post, viewer, FEED_COMMENTS));
        return m;
    }

    /** getpost_detail post: the owner as a nested "user", all comments. */
    private Map<String, Object> detailPostJson(Post post, int viewer) {
        return obj("post_id", "" + post.id, "bubble_id", "" + post.loop, "bubble_name", loopName(post),
                "user_id", "" + post.owner, "date", post.date, "post_description", post.text,
                "post_image", post.image, "visible_name", post.visibleName, "cat_id", post.catId,
                "my_read_comment", "" + unread(post, viewer), "likes_count", "" + post.likes.size(),
                "comments_count", "" + post.comments.size(), "is_liked", flag(post.likes.contains(viewer)),
                "user", userJson(users.get(post.owner)), "comments", commentsJson(post, viewer, Integer.MAX_VALUE));
    }

    /** The newest `limit` comments of a post, oldest first. */
    private List<Object> commentsJson(Post post, int viewer, int limit) {
        List<Object> list = new ArrayList<>();
        // Example: 5 comments with limit 2 start at index 3, giving the 4th and 5th.
        int from = Math.max(0, post.comments.size() - limit);
        for (Comment c : post.comments.subList(from, post.comments.size())) {
            list.add(obj("comment_id", "" + c.id, "post_id", "" + c.post, "user_id", "" + c.user, "date", c.date,
                    "comment_desc", c.text, "is_liked", flag(c.likes.contains(viewer)),
                    "likes_count", "" + c.likes.size(), "user", userJson(users.get(c.user))));
        }
        return list;
    }

    // ---------------------------------------------------------------- helpers

    private User newUser(String name, String email) {
        User u = new User();
        u.id = ++lastUser;
        u.name = name;
        u.email = email;
        // A new account counts as having read notifications as of its creation.
        u.readNotifTime = now();
        users.put(u.id, u);
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            // Matching ignores case. An empty email never matches, so several accounts without an
            // email can coexist.
            if (!email.isEmpty() && u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    private User user(Map<String, String> p, String key) {
        // An unparsable id maps to Integer.MIN_VALUE, which no user has, so the result is null.
        return users.get(n(p, key));
    }

    /** Comments by others that the viewer has not seen (read = opened the post detail or commented). */
    private static int unread(Post post, int viewer) {
        Integer mark = post.readUpTo.get(viewer);
        int count = 0;
        for (Comment c : post.comments) {
            // With no mark, every comment by others counts as unread. The viewer's own comments
            // never count. Comment ids are global and increasing, so comparing against the mark is
            // enough.
            if (c.user != viewer && c.id > (mark == null ? 0 : mark)) count++;
        }
        return count;
    }

    private String loopName(Post post) {
        Loop l = loops.get(post.loop);
        return l == null ? "" : l.name;
    }

    private List<Post> newestFirst() {
        // The LinkedHashMap keeps insertion order, which is id order, so reversing gives newest
        // first.
        List<Post> list = new ArrayList<>(posts.values());
        Collections.reverse(list);
        return list;
    }

    private void removePost(Post post) {
        // The post's comments and notifications go with it. Nothing else refers to them.
        posts.remove(post.id);
        for (Comment c : post.comments) comments.remove(c.id);
        notifs.removeIf(n -> n.post == post.id);
    }

    private String save(String folder, String prefix, Upload upload) {
        String lower = upload.fileName.toLowerCase(Locale.ROOT);
        // Only .png and .jpg are kept from the upload's name, ignoring case. Anything else becomes
        // .jpeg. lastImage is shared across folders, so names never clash. Example: "Photo.PNG"
        // for post 7 gives "post7_3.png" when lastImage was 2.
        String name = prefix + "_" + (++lastImage) + (lower.endsWith(".png") ? ".png" : lower.endsWith(".jpg") ? ".jpg" : ".jpeg");
        // An earlier image stays stored under its old name.
        images.computeIfAbsent(folder, k -> new HashMap<>()).put(name, upload.data);
        return name;
    }

    /**
     * Haversine distance on a sphere of radius 6371 km. Example: one degree of latitude is about
     * 111.2 km.
     */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static SimpleDateFormat dateFormat() {
        // A fresh SimpleDateFormat each call, since the class keeps state while parsing and
        // formatting.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private static String now() {
        return dateFormat().format(new Date());
    }

    private static long time(String date) {
        try {
            return dateFormat().parse(date.trim()).getTime();
        } catch (ParseException e) {
            // Long.MIN_VALUE for unparsable text, which gameNear treats as already expired.
            return Long.MIN_VALUE;
        }
    }

    private static String flag(boolean b) {
        return b ? "1" : "0";
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static String t(Map<String, String> p, String key) {
        return s(p, key).trim();
    }

    private static int n(Map<String, String> p, String key) {
        return parseInt(t(p, key));
    }

    private static int parseInt(String v) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            // Integer.MIN_VALUE for unparsable text. It matches no stored id, and feed's Math.max
            // turns it into page 0.
            return Integer.MIN_VALUE;
        }
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            // NaN for unparsable or empty text. Callers must test for it, since NaN fails every
            // comparison.
            return Double.NaN;
        }
    }

    private static String numeric(String v, String otherwise) {
        // Accepts only an optional minus sign and digits. For example, "12.0" or "" keeps the
        // fallback.
        return v.matches("-?\\d+") ? v : otherwise;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys sit at even positions, and insertion order is kept in the JSON. An odd argument
        // count throws.
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static Map<String, Object> response(Object inner) {
        return obj("response", inner);
    }

    private static Map<String, Object> ack(int id, String message) {
        // Every reply is wrapped in "response". An id of -1 marks an error; otherwise it is the
        // affected item's id.
        return response(obj("id", id, "message", message));
    }

    private static Map<String, Object> withUser(int id, String message, User u) {
        return response(obj("id", id, "message", message, "userdata", userJson(u)));
    }
}
