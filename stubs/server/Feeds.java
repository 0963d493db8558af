/*
 * Part of the server replacement (see AppServer): posts (动态) — the feed and my posts, one post, publishing
 * and deleting, likes, comments and replies with their pages, reports, the notices the post owner gets
 * (comments, replies, likes) and the compose limits.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Feeds {
    static final int PAGE_SIZE = 10;
    static final int COMMENT_LENGTH = 100;

    /** 一条动态 */
    static class Feed {
        int id;
        int userId;
        String content = "";
        String city = "";
        String audioUrl = "";
        String duration = "";
        List<String> files = new ArrayList<>();
        int mediaType;
        long createdAt;
        final Set<Integer> likers = Collections.synchronizedSet(new LinkedHashSet<>());
        final List<Comment> comments = new CopyOnWriteArrayList<>();
    }

    /** 一条评论（toUserId 不为 0 时是回复） */
    static class Comment {
        int id;
        int feedId;
        int userId;
        int toUserId;
        String content = "";
        long createdAt;
    }

    /** 一条动态消息：fromUserId 对 ownerId 的动态评论 / 回复 / 点赞 */
    static class Notice {
        int id;
        int ownerId;
        int fromUserId;
        int feedId;
        int commentId;
        String content = "";
        long createdAt;
    }

    static final Map<Integer, Feed> feeds = new ConcurrentHashMap<>();
    static final List<Notice> notices = new CopyOnWriteArrayList<>();
    // 动态消息的未读数（有新消息时推给主人，读了消息清零）
    static final Map<Integer, Integer> unread = new ConcurrentHashMap<>();
    static final List<String> reports = new CopyOnWriteArrayList<>();
    static final List<Map<String, Object>> loveStories = new CopyOnWriteArrayList<>();
    private static int nextFeedId = 1;
    private static int nextCommentId = 1;
    private static int nextNoticeId = 1;

    public static void register(AppServer server) {
        State state = server.state;

        // 发布限制
        server.route("GET", "/api/feeds/config", req -> {
            Map<String, Object> answer = Answers.ok();
            answer.put("image_num", 9);
            answer.put("audio_duration", 60);
            answer.put("video_duration", 60);
            answer.put("min_audio_duration", 3);
            answer.put("min_video_duration", 3);
            answer.put("text_only", false);
            return answer;
        });

        // 动态广场（所有人的动态，新的在前）
        server.route("GET", "/api/feeds", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            return page(state, req, sorted(null), "feeds");
        });

        // 我的动态
        server.route("GET", "/api/feeds/mine", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            return page(state, req, sorted(req.user.id), "feeds");
        });

        // 一条动态
        server.route("GET", "/api/feeds/detail", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Feed feed = feeds.get(req.integer("id", 0));
            if (feed == null) {
                return Answers.error(-1, "动态不存在或已删除");
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(row(state, feed, req.user.id));
            return answer;
        });

        // 发布
        server.route("POST", "/api/feeds/create", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            String content = req.str("content").trim();
            List<String> files = new ArrayList<>();
            for (String url : req.str("file_urls").split(",")) {
                if (!url.trim().isEmpty()) {
                    files.add(url.trim());
                }
            }
            if (content.isEmpty() && files.isEmpty()) {
                return Answers.error(-1, "请输入内容");
            }
            if (content.length() > COMMENT_LENGTH) {
                return Answers.error(-1, "内容不能超过" + COMMENT_LENGTH + "字");
            }
            Feed feed = new Feed();
            synchronized (Feeds.class) {
                feed.id = nextFeedId++;
            }
            feed.userId = req.user.id;
            feed.content = content;
            feed.city = req.str("city_name");
            feed.audioUrl = req.str("audio_url");
            feed.duration = feed.audioUrl.isEmpty() ? "" : req.str("duration");
            feed.files = files;
            feed.mediaType = req.integer("media_type", 0);
            feed.createdAt = System.currentTimeMillis();
            feeds.put(feed.id, feed);
            Map<String, Object> answer = Answers.error(0, "发布成功");
            answer.putAll(row(state, feed, req.user.id));
            return answer;
        });

        // 删除我的动态
        server.route("POST", "/api/feeds/delete", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Feed feed = feeds.get(req.integer("id", 0));
            if (feed == null) {
                return Answers.error(-1, "动态不存在或已删除");
            }
            if (feed.userId != req.user.id) {
                return Answers.error(-1, "只能删除自己的动态");
            }
            feeds.remove(feed.id);
            notices.removeIf(n -> n.feedId == feed.id);
            return Answers.error(0, "删除成功");
        });

        // 点赞 / 取消点赞
        server.route("POST", "/api/feeds/like", req -> like(state, req, true));
        server.route("POST", "/api/feeds/unlike", req -> like(state, req, false));

        // 评论动态或回复评论
        server.route("POST", "/api/feeds/comment", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Feed feed = feeds.get(req.integer("feed_id", 0));
            if (feed == null) {
                return Answers.error(-1, "动态不存在或已删除");
            }
            String content = req.str("content").trim();
            if (content.isEmpty()) {
                return Answers.error(-1, "请输入评论内容");
            }
            if (content.length() > COMMENT_LENGTH) {
                return Answers.error(-1, "评论不能超过" + COMMENT_LENGTH + "字");
            }
            Comment comment = new Comment();
            synchronized (Feeds.class) {
                comment.id = nextCommentId++;
            }
            comment.feedId = feed.id;
            comment.userId = req.user.id;
            int toUserId = req.integer("to_user_id", 0);
            comment.toUserId = toUserId == req.user.id || state.users.get(toUserId) == null ? 0 : toUserId;
            comment.content = content;
            comment.createdAt = System.currentTimeMillis();
            feed.comments.add(comment);
            if (feed.userId != req.user.id) {
                addNotice(feed.userId, req.user.id, feed.id, comment.id,
                        (comment.toUserId != 0 ? "回复了评论：" : "评论了你的动态：") + content);
            }
            if (comment.toUserId != 0 && comment.toUserId != feed.userId) {
                addNotice(comment.toUserId, req.user.id, feed.id, comment.id, "回复了你：" + content);
            }
            Map<String, Object> answer = Answers.ok();
            answer.putAll(commentRow(state, comment));
            return answer;
        });

        // 删除评论（评论人或动态主人）
        server.route("POST", "/api/feeds/delete_comment", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            int id = req.integer("id", 0);
            for (Feed feed : feeds.values()) {
                for (Comment comment : feed.comments) {
                    if (comment.id == id) {
                        if (comment.userId != req.user.id && feed.userId != req.user.id) {
                            return Answers.error(-1, "不能删除别人的评论");
                        }
                        feed.comments.remove(comment);
                        notices.removeIf(n -> n.commentId == id);
                        Map<String, Object> answer = Answers.ok();
                        answer.put("id", id);
                        return answer;
                    }
                }
            }
            return Answers.error(-1, "评论不存在");
        });

        // 评论列表（先评的在前）
        server.route("GET", "/api/feeds/comments", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Feed feed = feeds.get(req.integer("feed_id", 0));
            if (feed == null) {
                return Answers.error(-1, "动态不存在或已删除");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Comment comment : feed.comments) {
                rows.add(commentRow(state, comment));
            }
            Map<String, Object> answer = paged(req, rows, "comments");
            answer.put("num", rows.size());
            return answer;
        });

        // 点赞的人（先赞的在前）
        server.route("GET", "/api/feeds/likes", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            Feed feed = feeds.get(req.integer("feed_id", 0));
            if (feed == null) {
                return Answers.error(-1, "动态不存在或已删除");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Integer> likers;
            synchronized (feed.likers) {
                likers = new ArrayList<>(feed.likers);
            }
            for (int userId : likers) {
                State.UserRec user = state.users.get(userId);
                if (user != null) {
                    Map<String, Object> row = userBrief(user);
                    row.put("id", userId);
                    row.put("user_id", userId);
                    rows.add(row);
                }
            }
            Map<String, Object> answer = paged(req, rows, "comments");
            answer.put("num", rows.size());
            return answer;
        });

        // 举报动态（type 1）或评论（type 2）
        server.route("POST", "/api/feeds/report", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            reports.add(req.user.id + ":" + req.integer("type", 1) + ":" + req.str("id") + ":" + req.str("reason"));
            return Answers.error(0, "举报成功");
        });

        // 动态消息（新的在前）
        server.route("GET", "/api/feeds/notices", req -> {
            if (req.user == null) {
                return Answers.needLogin();
            }
            unread.remove(req.user.id);
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Notice> mine = new ArrayList<>();
            for (Notice notice : notices) {
                if (notice.ownerId == req.user.id) {
                    mine.add(notice);
                }
            }
            Collections.reverse(mine);
            for (Notice notice : mine) {
                State.UserRec from = state.users.get(notice.fromUserId);
                if (from == null) {
                    continue;
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", notice.id);
                row.put("user", userBrief(from));
                row.put("feed_id", String.valueOf(notice.feedId));
                row.put("comment_id", notice.commentId);
                row.put("content", notice.content);
                Feed feed = feeds.get(notice.feedId);
                row.put("feed_content", feed == null ? "" : feed.content);
                row.put("feed_image_url", feed == null || feed.files.isEmpty() ? "" : feed.files.get(0));
                row.put("show_at_text", showAt(notice.createdAt));
                row.put("is_ringed", accosted(req.user.id, from.id));
                rows.add(row);
            }
            return paged(req, rows, "notices");
        });

        // 动态页顶部的爱情故事（运营录入的内容：addLoveStory）
        server.route("GET", "/api/love_stories", req -> {
            Map<String, Object> answer = Answers.ok();
            answer.put("title", "爱情故事");
            answer.put("icon", "");
            answer.put("client_url", "url://m/love_stories");
            answer.put("love_stories", new ArrayList<>(loveStories));
            return answer;
        });
        // 爱情故事网页（url://m/love_stories）
        server.route("GET", "/m/love_stories", req -> {
            StringBuilder html = new StringBuilder("<html><body><h3>爱情故事</h3>");
            for (Map<String, Object> story : loveStories) {
                html.append("<p>").append(story.get("content")).append("</p>");
            }
            return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody(html.append("</body></html>").toString());
        });
    }

    /** 运营录入一条爱情故事：两人的头像和故事 */
    public static void addLoveStory(State state, int userId, int otherId, String content) {
        Map<String, Object> story = new LinkedHashMap<>();
        story.put("avatar_url", state.users.get(userId).fields.get("avatar_url"));
        story.put("other_avatar_url", state.users.get(otherId).fields.get("avatar_url"));
        story.put("content", content);
        loveStories.add(story);
    }

    private static Object like(State state, Req req, boolean like) {
        if (req.user == null) {
            return Answers.needLogin();
        }
        Feed feed = feeds.get(req.integer("feed_id", 0));
        if (feed == null) {
            return Answers.error(-1, "动态不存在或已删除");
        }
        if (like) {
            if (feed.likers.add(req.user.id) && feed.userId != req.user.id) {
                addNotice(feed.userId, req.user.id, feed.id, 0, "赞了你的动态");
            }
        } else {
            feed.likers.remove(req.user.id);
        }
        Map<String, Object> answer = Answers.ok();
        answer.put("like_num", String.valueOf(feed.likers.size()));
        return answer;
    }

    private static void addNotice(int ownerId, int fromUserId, int feedId, int commentId, String content) {
        Notice notice = new Notice();
        synchronized (Feeds.class) {
            notice.id = nextNoticeId++;
        }
        notice.ownerId = ownerId;
        notice.fromUserId = fromUserId;
        notice.feedId = feedId;
        notice.commentId = commentId;
        notice.content = content;
        notice.createdAt = System.currentTimeMillis();
        notices.add(notice);
        Map<String, Object> push = new LinkedHashMap<>();
        push.put("action", "feed_notice");
        push.put("num", unread.merge(ownerId, 1, Integer::sum));
        AppServer.get().push.send(ownerId, "interaction", Collections.singletonList(push));
    }

    /** 新的在前；userId 不为空时只要这个人的 */
    static List<Feed> sorted(Integer userId) {
        List<Feed> list = new ArrayList<>();
        for (Feed feed : feeds.values()) {
            if (userId == null || feed.userId == userId) {
                list.add(feed);
            }
        }
        list.sort((a, b) -> Integer.compare(b.id, a.id));
        return list;
    }

    static Map<String, Object> page(State state, Req req, List<Feed> list, String key) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Feed feed : list) {
            rows.add(row(state, feed, req.user.id));
        }
        return paged(req, rows, key);
    }

    static Map<String, Object> paged(Req req, List<Map<String, Object>> rows, String key) {
        int totalPage = Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, req.integer("page", 1)), totalPage);
        int from = (page - 1) * PAGE_SIZE;
        int to = Math.min(rows.size(), from + PAGE_SIZE);
        Map<String, Object> answer = Answers.ok();
        answer.put(key, from < to ? new ArrayList<>(rows.subList(from, to)) : new ArrayList<>());
        answer.put("current_page", page);
        answer.put("total_page", totalPage);
        return answer;
    }

    /** 动态在应答里的样子（viewerId 看到的点赞、搭讪状态） */
    static Map<String, Object> row(State state, Feed feed, int viewerId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(feed.id));
        State.UserRec author = state.users.get(feed.userId);
        Map<String, Object> user = author == null ? new LinkedHashMap<>(Collections.singletonMap("id", feed.userId)) : userBrief(author);
        user.put("following", Relations.isFollowing(viewerId, feed.userId));
        user.put("blacking", Relations.isBlacking(viewerId, feed.userId));
        m.put("user", user);
        m.put("content", feed.content);
        m.put("city_name", feed.city);
        m.put("show_at_text", showAt(feed.createdAt));
        m.put("file_urls", feed.files);
        m.put("preview_urls", new ArrayList<>(feed.files));
        m.put("audio_url", feed.audioUrl);
        m.put("duration", feed.duration);
        m.put("like_num", String.valueOf(feed.likers.size()));
        m.put("is_like", feed.likers.contains(viewerId));
        m.put("comment_num", String.valueOf(feed.comments.size()));
        m.put("comment_length", COMMENT_LENGTH);
        m.put("is_ringed", accosted(viewerId, feed.userId));
        return m;
    }

    static Map<String, Object> commentRow(State state, Comment comment) {
        Map<String, Object> m = new LinkedHashMap<>();
        State.UserRec user = state.users.get(comment.userId);
        m.put("id", comment.id);
        m.put("user_id", comment.userId);
        m.put("nickname", user == null ? "" : user.fields.get("nickname"));
        m.put("avatar_url", user == null ? "" : user.fields.get("avatar_url"));
        m.put("sex", user == null ? 0 : user.fields.get("sex"));
        m.put("content", comment.content);
        State.UserRec to = comment.toUserId == 0 ? null : state.users.get(comment.toUserId);
        m.put("to_nickname", to == null ? "" : to.fields.get("nickname"));
        m.put("show_at_text", showAt(comment.createdAt));
        return m;
    }

    static Map<String, Object> userBrief(State.UserRec user) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : Arrays.asList("id", "nickname", "avatar_url", "sex", "age", "noble_icon_url",
                "avatar_frame_url", "real_person_status")) {
            if (user.fields.containsKey(key)) {
                m.put(key, user.fields.get(key));
            }
        }
        m.put("id", user.id);
        return m;
    }

    /** 搭讪（打招呼）的记录在 HomeDiscover 里 */
    static boolean accosted(int viewerId, int userId) {
        Set<Integer> set = HomeDiscover.accosted.get(viewerId);
        return set != null && set.contains(userId);
    }

    static String showAt(long time) {
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 24 * 3600) {
            return seconds / 3600 + "小时前";
        }
        return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(time));
    }
}
