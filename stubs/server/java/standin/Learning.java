/*
 * Stand-in server: the learning materials. News types form a tree (parentId); news and videos
 * belong to a type and are listed under a type and every type below it, newest first, searched by
 * title and paged. Viewings of news and videos are stored, and the view counts come from them.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static standin.StandInServer.Request;
import static standin.StandInServer.find;
import static standin.StandInServer.result;
import static standin.StandInServer.route;
import static standin.StandInServer.tableRows;

class Learning {
    /** The party building type of the data, whose news and videos the party page shows. */
    static final int PARTY_TYPE = 2;

    static void register() {
        route("/hnxny/newsType/findNewsTypeByParent", request -> {
            JSONArray types = new JSONArray();
            for (JSONObject type : rows("newsTypes", t -> t.getIntValue("newsTypeStatus") == 0
                    && t.getString("parentId").equals(request.text("parentId")))) {
                types.add(type);
            }
            return result(0, "", types);
        });
        route("/hnxny/news/findNewsListByParentType", request -> result(0, "",
                page(request, news(request.getInt("parentTypeId", 0), request.text("newsTitle")))));
        route("/hnxny/videoNews/findVideoNewsPageByParentType", request -> result(0, "",
                page(request, videos(request.getInt("parentTypeId", 0), request.text("videoNewsTitle")))));
        route("/hnxny/fileUpload/findBannerImageList", request -> {
            JSONArray images = new JSONArray();
            for (JSONObject image : rows("bannerImages", i -> i.getString("bannerId").equals(request.text("bannerId")))) {
                images.add(image.getString("imageUrl"));
            }
            return result(0, "", images);
        });
        route("/hnxny/newsView/findNewsById", request -> {
            JSONObject news = find("news", "newsId", request.get("newsId"));
            if (news == null) {
                return result(1, "资料不存在", null);
            }
            JSONObject detail = newsDto(news);
            if (news.containsKey("fileName")) {
                detail.put("fileUrl", request.base() + "/hnxny/" + Files.PREFIX + news.getString("fileName"));
            }
            return result(0, "", detail);
        });
        route("/hnxny/newsViewRecord/addNewsViewRecord", request ->
                record(request, "news", "newsId", "newsViewRecords", "learnTime", "startViewTime", "endViewTime"));
        route("/hnxny/videoViewRecord/addVideoViewRecord", request -> record(request, "videoNews", "videoNewsId",
                "videoViewRecords", "startTime", "endTime", "learnTime", "canGetScore", "startViewTime", "endViewTime"));
        route("/hnxny/videoViewRecord/findVideoNewsAndRecord", request -> {
            JSONObject video = find("videoNews", "videoNewsId", request.get("videoNewsId"));
            if (video == null) {
                return result(1, "视频不存在", null);
            }
            JSONObject reply = (JSONObject) video.clone();
            List<JSONObject> records = views("videoViewRecords", "videoNewsId", video);
            int endTime = 0;
            for (JSONObject record : records) {
                if (record.getString("userId").equals(request.text("userId"))) {
                    endTime = record.getIntValue("endTime");
                }
            }
            reply.put("endTime", endTime);
            reply.put("viewCount", records.size());
            return result(0, "", reply);
        });
        route("/hnxny/newsView/findRelativeVideoList", request -> {
            JSONObject video = find("videoNews", "videoNewsId", request.get("videoNewsId"));
            JSONArray relative = new JSONArray();
            for (JSONObject other : videos(video == null ? -1 : video.getIntValue("newsTypeId"), "")) {
                if (other.getIntValue("videoNewsId") != video.getIntValue("videoNewsId")) {
                    relative.add(other);
                }
            }
            return result(0, "", relative);
        });
        route("/hnxny/newsView/findIndexNewsView", request -> {
            int company = request.getInt("businessCompanyId", 0);
            int learnType = request.getInt("newsTypeId", 0);
            JSONObject index = new JSONObject(true);
            index.put("learnTypeId", learnType);
            index.put("learnNewsList", first(news(learnType, ""), company, request.getInt("learnNewsPageSize", 0)));
            index.put("partyTypeId", PARTY_TYPE);
            index.put("partyNewsList", first(news(PARTY_TYPE, ""), company, request.getInt("partyNewsPageSize", 0)));
            List<JSONObject> videos = first(videos(PARTY_TYPE, ""), company, request.getInt("videoPageSize", 0));
            for (JSONObject video : videos) {
                video.put("videoImageUrl", request.base() + "/hnxny/" + video.getString("videoImageUrl"));
            }
            index.put("videoList", videos);
            return result(0, "", index);
        });
    }

    /** The news below a type whose titles hold the keyword, newest first, with type name and views. */
    static List<JSONObject> news(int typeId, String keyword) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject news : rows("news", n -> isUnder(n.getIntValue("newsTypeId"), typeId)
                && n.getString("newsTitle").contains(keyword))) {
            list.add(newsDto(news));
        }
        return newestFirst(list);
    }

    static List<JSONObject> videos(int typeId, String keyword) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject video : rows("videoNews", v -> isUnder(v.getIntValue("newsTypeId"), typeId)
                && v.getString("videoNewsTitle").contains(keyword))) {
            JSONObject dto = (JSONObject) video.clone();
            dto.put("newsTypeName", find("newsTypes", "newsTypeId", video.get("newsTypeId")).getString("newsTypeName"));
            dto.put("viewTimes", views("videoViewRecords", "videoNewsId", video).size());
            list.add(dto);
        }
        return newestFirst(list);
    }

    private static JSONObject newsDto(JSONObject news) {
        JSONObject dto = (JSONObject) news.clone();
        dto.put("newsTypeName", find("newsTypes", "newsTypeId", news.get("newsTypeId")).getString("newsTypeName"));
        dto.put("viewTimes", views("newsViewRecords", "newsId", news).size());
        return dto;
    }

    /** Whether a type is the root or lies below it. */
    private static boolean isUnder(int typeId, int rootId) {
        JSONObject type = find("newsTypes", "newsTypeId", typeId);
        while (type != null) {
            if (type.getIntValue("newsTypeId") == rootId) {
                return true;
            }
            type = find("newsTypes", "newsTypeId", type.get("parentId"));
        }
        return false;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort(Comparator.comparing((JSONObject row) -> row.getString("createTime")).reversed());
        return list;
    }

    /** The page pageNum (from 1) of pageSize rows: empty past the end. */
    private static List<JSONObject> page(Request request, List<JSONObject> list) {
        int size = request.getInt("pageSize", 10);
        int from = Math.max(0, (request.getInt("pageNum", 1) - 1) * size);
        return list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
    }

    private static List<JSONObject> first(List<JSONObject> list, int company, int count) {
        list.removeIf(row -> row.getIntValue("businessCompanyId") != company);
        return list.subList(0, Math.min(count, list.size()));
    }

    /** Stores a viewing of a news item or video that exists, with the fields the app sent. */
    private static JSONObject record(Request request, String table, String key, String records, String... fields) {
        if (find(table, key, request.get(key)) == null) {
            return result(1, "没有这项资料", null);
        }
        JSONObject record = new JSONObject(true);
        for (String field : new String[]{key, "userId", "departmentId"}) {
            record.put(field, request.get(field));
        }
        for (String field : fields) {
            record.put(field, request.get(field));
        }
        tableRows(records).add(record);
        return result(0, "", null);
    }

    private static List<JSONObject> views(String records, String key, JSONObject row) {
        return rows(records, r -> r.getString(key).equals(row.getString(key)));
    }

    private static List<JSONObject> rows(String table, Predicate<JSONObject> test) {
        List<JSONObject> rows = new ArrayList<>();
        for (Object row : tableRows(table)) {
            if (test.test((JSONObject) row)) {
                rows.add((JSONObject) row);
            }
        }
        return rows;
    }
}
