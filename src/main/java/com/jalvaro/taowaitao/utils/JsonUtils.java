/*
 * Turns JSON response strings into the app's bean objects. Most methods find an array or object
 * under a fixed key such as data, data.list or rsm, then bind each element with Gson. Each public
 * static method parses its own input string and keeps no state between calls; getArticleDetail
 * calls getRelateTagList and getTagList on the same string, and getHotTagArticleList hands each
 * element to getHotTagArticle. Failures are absorbed: a missing key or malformed text usually
 * prints a stack trace and yields null. The list methods also return null, not an empty list, when
 * the array is empty, so callers must null-check every result.
 */
package com.jalvaro.taowaitao.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalvaro.taowaitao.beans.ArticleBean;
import com.jalvaro.taowaitao.beans.ArticleDetailBean;
import com.jalvaro.taowaitao.beans.BannerBean;
import com.jalvaro.taowaitao.beans.CollectArticleBean;
import com.jalvaro.taowaitao.beans.CommentBean;
import com.jalvaro.taowaitao.beans.FollowBean;
import com.jalvaro.taowaitao.beans.FollowTopicBean;
import com.jalvaro.taowaitao.beans.FoundHotBean;
import com.jalvaro.taowaitao.beans.GroupArticleBean;
import com.jalvaro.taowaitao.beans.GroupHeaderBean;
import com.jalvaro.taowaitao.beans.HotArticleBean;
import com.jalvaro.taowaitao.beans.HotTagArticleBean;
import com.jalvaro.taowaitao.beans.HotTagArticleListBean;
import com.jalvaro.taowaitao.beans.InterestBean;
import com.jalvaro.taowaitao.beans.MessageBean;
import com.jalvaro.taowaitao.beans.NewFollowBean;
import com.jalvaro.taowaitao.beans.NewLikeBean;
import com.jalvaro.taowaitao.beans.NotificationBean;
import com.jalvaro.taowaitao.beans.OfficialBean;
import com.jalvaro.taowaitao.beans.RecommendArticleBean;
import com.jalvaro.taowaitao.beans.RecommendUserBean;
import com.jalvaro.taowaitao.beans.RelevantBean;
import com.jalvaro.taowaitao.beans.SelectedTopicBean;
import com.jalvaro.taowaitao.beans.SimpleHotTagBean;
import com.jalvaro.taowaitao.beans.SortBean;
import com.jalvaro.taowaitao.beans.TagArticleBean;
import com.jalvaro.taowaitao.beans.TagBean;
import com.jalvaro.taowaitao.beans.TagHeaderBean;
import com.jalvaro.taowaitao.beans.TopicBean;
import com.jalvaro.taowaitao.beans.UserBean;
import com.jalvaro.taowaitao.beans.UserMessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers with no fields, so the methods can be called in any order and from any
 * thread without sharing anything.
 */
public class JsonUtils {

    /**
     * Expects the top-level "data" value to be an array of article objects, for example
     * {"data":[{...},{...}]} gives a list of two ArticleBean. It returns null for malformed input,
     * a missing or non-array "data", or an empty array.
     */
    public static ArrayList<ArticleBean> getArticleList(String jsonObj) {
        try {
            JSONObject object = new JSONObject(jsonObj);

            JSONArray dataList = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<ArticleBean> articleBeans = new ArrayList<ArticleBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    // getString hands Gson the element's JSON text. A JSON null element comes back
                    // as the text "null", which Gson binds to null, so the check below skips it
                    // instead of adding a null entry.
                    ArticleBean articleBean = gson.fromJson(dataList.getString(i),
                            ArticleBean.class);
                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs a "data" object holding three arrays ("list", "ess_tags", "hot_tags") and an int
     * "offset"; if any one is absent the whole result is null. Unlike the list methods, empty
     * arrays here give empty lists inside the bean rather than null.
     */
    public static FoundHotBean getHotArticleList(String json) {
        FoundHotBean foundHotBean = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject objectData = object.getJSONObject("data");
            JSONArray list = objectData.getJSONArray("list");
            JSONArray topicArray = objectData.getJSONArray("ess_tags");
            JSONArray hotTags = objectData.getJSONArray("hot_tags");
            Gson gson = new Gson();
            // The bean is created before the loops, so the catch block below must reset it to null
            // to keep a half-filled bean from reaching the caller.
            foundHotBean = new FoundHotBean();

            ArrayList<HotArticleBean> hotArticleBeanArrayList = new ArrayList<>();
            if (null != list && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    HotArticleBean hotArticleBean = gson.fromJson(list.getString(i),
                            HotArticleBean.class);
                    if (null != hotArticleBean) {
                        hotArticleBeanArrayList.add(hotArticleBean);
                    }
                }
            }

            ArrayList<SelectedTopicBean> selectedTopicList = new ArrayList<>();
            if (null != topicArray && topicArray.length() > 0) {
                for (int i = 0; i < topicArray.length(); i++) {
                    // get(i).toString() yields the same JSON text as getString would, so this
                    // binds the topic object exactly like the other loops do.
                    SelectedTopicBean selectedTopicBean = gson.fromJson(topicArray
                            .get(i).toString(), SelectedTopicBean.class);

                    // Nested related tags are read again from the raw JSONObject and bound as
                    // SelectedTopicBean, then set with setTags, replacing whatever Gson bound for
                    // that field. A topic without a "relatedTags" key throws here and discards the
                    // entire response, not just that topic; an empty array keeps the Gson-bound
                    // value.
                    JSONArray relatedArray = topicArray.getJSONObject(i).getJSONArray("relatedTags");
                    if (null != relatedArray && relatedArray.length() > 0) {
                        ArrayList<SelectedTopicBean> relateTags = new ArrayList<>();
                        for (int j = 0; j < relatedArray.length(); j++) {
                            SelectedTopicBean selectedTopic = gson.fromJson(
                                    relatedArray.get(j).toString(), SelectedTopicBean.class);
                            if (null != selectedTopic) {
                                relateTags.add(selectedTopic);
                            }
                        }
                        selectedTopicBean.setTags(relateTags);
                    }

                    if (null != selectedTopicBean) {
                        selectedTopicList.add(selectedTopicBean);
                    }
                }
            }

            ArrayList<SimpleHotTagBean> simpleHotTagList = new ArrayList<>();
            if (null != hotTags && hotTags.length() > 0) {
                for (int i = 0; i < hotTags.length(); i++) {
                    SimpleHotTagBean simpleHotTagBean = gson.fromJson(hotTags.getString(i),
                            SimpleHotTagBean.class);
                    if (null != simpleHotTagBean) {
                        simpleHotTagList.add(simpleHotTagBean);
                    }
                }
            }
            foundHotBean.setHotArticleBeans(hotArticleBeanArrayList);
            foundHotBean.setSelectedTopicBeans(selectedTopicList);
            foundHotBean.setSimpleHotTagBeans(simpleHotTagList);
            // Offset is read last, after all three setters. A missing or non-numeric value still
            // throws and nulls the result. getInt accepts a numeric string, so "offset":"20" sets
            // 20.
            int offset = objectData.getInt("offset");
            foundHotBean.setOffset(offset);
        } catch (Exception e) {
            e.printStackTrace();
            foundHotBean = null;
        }
        return foundHotBean;
    }

    /**
     * Reads only data.list and ignores ess_tags, hot_tags and offset. A response carrying just the
     * list still parses; an empty list returns null rather than an empty list.
     */
    public static ArrayList<HotArticleBean> getHotArticleNextList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject objectData = object.getJSONObject("data");
            JSONArray list = objectData.getJSONArray("list");
            Gson gson = new Gson();
            if (null != list && list.length() > 0) {
                ArrayList<HotArticleBean> hotArticleBeanArrayList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    HotArticleBean hotArticleBean = gson.fromJson(list.getString(i),
                            HotArticleBean.class);
                    if (null != hotArticleBean) {
                        hotArticleBeanArrayList.add(hotArticleBean);
                    }
                }
                return hotArticleBeanArrayList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文章详情
     *
     * @param json
     * @return
     */
    public static ArticleDetailBean getArticleDetail(String json) {
        // Parsing the whole string here only to reach "data"; the same string is parsed twice more
        // by the tag helpers below.
        try {
            JSONObject object = new JSONObject(json);
            // getString is used so that an object value comes back as its JSON text for Gson. An
            // empty string fails the length check and the method returns null.
            String objectData = object.getString("data");
            Gson gson = new Gson();
            if (objectData != null && objectData.length() > 0) {
                ArticleDetailBean articleDetailBean = gson.fromJson(objectData,
                        ArticleDetailBean.class);
                // Re-parses the full response to pull data.relatedTags and data.tags as TagBean
                // lists. Each helper returns null when its key is missing or its array is empty,
                // and in that case the value Gson already bound on the detail bean is left
                // untouched.
                List<TagBean> rTagBeans = getRelateTagList(json);
                if (rTagBeans != null)
                    articleDetailBean.setRelatedTags(rTagBeans);

                List<TagBean> tBeans = getTagList(json);
                if (tBeans != null)
                    articleDetailBean.setTag_list(tBeans);
                return articleDetailBean;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Binds the whole "data" value to OfficialBean with no nested fix-ups; null when "data" is
     * missing, empty or the input is malformed.
     */
    public static OfficialBean getOfficialDetail(String json) {
        try {
            JSONObject object = new JSONObject(json);
            String objectData = object.getString("data");
            Gson gson = new Gson();
            if (objectData != null && objectData.length() > 0) {
                return gson.fromJson(objectData,
                        OfficialBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取标签列表
     *
     * @param json
     * @return
     */
    public static List<TagBean> getTagList(String json) {
        // Reads the data.tags array, one TagBean per element. getArticleDetail calls it on the
        // same response it has already parsed. Returns null when the key is absent or the array
        // empty.
        try {
            JSONObject object = new JSONObject(json);
            JSONObject objectData = object.getJSONObject("data");
            JSONArray tagsArray = objectData.getJSONArray("tags");
            Gson gson = new Gson();
            if (tagsArray != null && tagsArray.length() > 0) {
                List<TagBean> mBeans = new ArrayList<TagBean>();
                for (int i = 0; i < tagsArray.length(); i++) {
                    TagBean bean = gson
                            .fromJson(tagsArray.getString(i), TagBean.class);
                    if (bean != null) {
                        mBeans.add(bean);
                    }
                }
                return mBeans;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取相关推荐标签列表
     *
     * @param json
     * @return
     */
    public static List<TagBean> getRelateTagList(String json) {
        // Same shape as getTagList but reads data.relatedTags; used by getArticleDetail to fill
        // the related tags.
        try {
            JSONObject object = new JSONObject(json);
            JSONObject objectData = object.getJSONObject("data");
            JSONArray tagsArray = objectData.getJSONArray("relatedTags");
            Gson gson = new Gson();
            if (tagsArray != null && tagsArray.length() > 0) {
                List<TagBean> mBeans = new ArrayList<TagBean>();
                for (int i = 0; i < tagsArray.length(); i++) {
                    TagBean bean = gson
                            .fromJson(tagsArray.getString(i), TagBean.class);
                    if (bean != null) {
                        mBeans.add(bean);
                    }
                }
                return mBeans;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取相关文章
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<RelevantBean> getRelevantArticleList(String jsonObj) {
        // Expects a top-level "data" array of RelevantBean objects; null on empty, missing or
        // malformed input.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONArray dataList = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<RelevantBean> relevantBeans = new ArrayList<RelevantBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    RelevantBean bean = gson.fromJson(dataList.getString(i),
                            RelevantBean.class);
                    if (bean != null) {
                        relevantBeans.add(bean);
                    }
                }
                return relevantBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 推荐用户
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<RecommendUserBean> getRecommendUserList(String jsonObj) {
        // Expects a top-level "data" array of RecommendUserBean objects; null on empty, missing or
        // malformed input.
        try {
            JSONObject object = new JSONObject(jsonObj);

            JSONArray dataList = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<RecommendUserBean> mBeans = new ArrayList<RecommendUserBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    RecommendUserBean userBean = gson.fromJson(dataList.getString(i),
                            RecommendUserBean.class);
                    if (userBean != null) {
                        mBeans.add(userBean);
                    }
                }
                return mBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取评论id列表
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<Integer> getCommentID(String jsonObj) {
        // Reads rsm.comments as a plain array of ints; for example [101,"102"] gives [101, 102],
        // because getInt accepts numeric strings. One non-numeric element throws and the whole
        // result is null. Only JSONException is caught here, so other runtime exceptions reach the
        // caller.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONObject rsm = object.getJSONObject("rsm");
            JSONArray commentsArray = rsm.getJSONArray("comments");
            if (commentsArray != null && commentsArray.length() > 0) {
                ArrayList<Integer> commentIDs = new ArrayList<Integer>();
                for (int i = 0; i < commentsArray.length(); i++) {
                    int commentID = commentsArray.getInt(i);
                    commentIDs.add(commentID);
                }
                return commentIDs;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取评论详细数据
     *
     * @param json
     * @param commentID
     * @return
     */
    public static CommentBean getCommentBean(String json, String commentID) {
        // Looks up one entry of rsm.comments_detail using commentID as the key. An int from
        // getCommentID must be passed as its decimal string, for example "101". A missing key
        // throws JSONException and returns null. Only JSONException is caught, so a Gson binding
        // error propagates.
        try {
            JSONObject object = new JSONObject(json);
            JSONObject rsm = object.getJSONObject("rsm");
            JSONObject commentObject = rsm.getJSONObject("comments_detail");
            JSONObject commentDetail = commentObject.getJSONObject(commentID);
            Gson gson = new Gson();
            if (commentDetail != null && commentDetail.length() > 0) {
                CommentBean commentBean = gson.fromJson(commentDetail.toString(),
                        CommentBean.class);
                // "ref_ids" must be present or the whole comment is dropped. Only its last element
                // is kept as ref_id; for example [3,7,9] sets 9. An empty array leaves whatever
                // Gson bound.
                JSONArray reArray = commentDetail.getJSONArray("ref_ids");
                if (reArray != null && reArray.length() > 0) {
                    int ref_id = reArray.getInt(reArray.length() - 1);
                    commentBean.setRef_id(ref_id);
                }
                return commentBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads data.list as InterestBean objects; null on empty, missing or malformed input.
     */
    public static ArrayList<InterestBean> getInterestList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataO = object.getJSONObject("data");
            JSONArray array = dataO.getJSONArray("list");
            Gson g = new Gson();
            if (array != null && array.length() > 0) {
                ArrayList<InterestBean> mBeans = new ArrayList<InterestBean>();
                for (int i = 0; i < array.length(); i++) {
                    InterestBean interestBean = g.fromJson(
                            array.getString(i), InterestBean.class);
                    if (interestBean != null) {
                        mBeans.add(interestBean);
                    }
                }
                return mBeans;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户信息
     *
     * @param jsonObj
     * @return
     */
    public static UserBean getUserBean(String jsonObj) {
        // Binds the entire "rsm" object to UserBean. An empty {} object returns null rather than a
        // bean with default fields. Only JSONException is caught.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONObject rsm = object.getJSONObject("rsm");
            Gson gson = new Gson();
            if (rsm != null && rsm.length() > 0) {
                return gson.fromJson(rsm.toString(), UserBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取用户消息信息
     *
     * @param jsonObj
     * @return
     */
    public static UserMessageBean getUserMessageBean(String jsonObj) {
        try {
            // TextUtils.isEmpty covers both null and "", so such input returns null without
            // reaching the JSONObject constructor.
            if (TextUtils.isEmpty(jsonObj))
                return null;
            JSONObject object = new JSONObject(jsonObj);
            Gson gson = new Gson();
            // The whole top-level object, not a sub-key, is re-serialised and bound, so
            // UserMessageBean fields map to root keys. An empty {} gives null.
            if (object.length() > 0) {
                return gson.fromJson(
                        object.toString(), UserMessageBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取推荐文章列表
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<RecommendArticleBean> getRecommendArticleBeanList(String jsonObj) {
        // Top-level "data" array of RecommendArticleBean; null on empty, missing or malformed
        // input.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONArray dataList = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<RecommendArticleBean> articleBeans = new ArrayList<RecommendArticleBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    RecommendArticleBean articleBean = gson
                            .fromJson(dataList.getString(i), RecommendArticleBean.class);
                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取收藏列表
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<CollectArticleBean> getCollectArticleBeanList(String jsonObj) {
        // Top-level "data" array of CollectArticleBean; null on empty, missing or malformed input.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONArray dataList = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<CollectArticleBean> articleBeans = new ArrayList<CollectArticleBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    CollectArticleBean articleBean = gson
                            .fromJson(dataList.getString(i), CollectArticleBean.class);
                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取消息列表
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<MessageBean> getMessageList(String jsonObj) {
        // Each element of the top-level "data" array is bound twice: once as the outer event, then
        // its nested "message" object as a second MessageBean whose fields are merged in. An
        // element lacking "message" throws and the whole list is null.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONArray dataList = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    MessageBean messageBean = gson
                            .fromJson(dataList.getString(i), MessageBean.class);
                    if (messageBean != null) {
                        JSONObject eventObject = dataList.getJSONObject(i);
                        JSONObject messageObject = eventObject.getJSONObject("message");
                        MessageBean mBean = gson.fromJson(messageObject.toString(), MessageBean.class);
                        if (null != mBean) {
                            // These ten setters copy inner values over the outer bean
                            // unconditionally, so an inner field that is absent overwrites the
                            // outer one with null or the default. Fields not listed keep their
                            // outer values.
                            messageBean.setNick_name(mBean.getNick_name());
                            messageBean.setDetail(mBean.getDetail());
                            messageBean.setArticle_url(mBean.getArticle_url());
                            messageBean.setReply_nick_name(mBean.getReply_nick_name());
                            messageBean.setReply_uid(mBean.getReply_uid());
                            messageBean.setArticle_id(mBean.getArticle_id());
                            messageBean.setArticle_title(mBean.getArticle_title());
                            messageBean.setMsg_type(mBean.getMsg_type());
                            messageBean.setHead_img(mBean.getHead_img());
                            messageBean.setReply_head_img(mBean.getReply_head_img());
                        }
                        messageBeans.add(messageBean);
                    }
                }
                return messageBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 新消息
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<NewLikeBean> getNewLikeList(String jsonObj) {
        // Reads data.list as NewLikeBean objects; null on empty, missing or malformed input.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONObject dObject = object.getJSONObject("data");
            JSONArray dataList = dObject.getJSONArray("list");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<NewLikeBean> articleBeans = new ArrayList<NewLikeBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    NewLikeBean articleBean = gson
                            .fromJson(dataList.getString(i), NewLikeBean.class);
                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads data.list as NewFollowBean objects; null on empty, missing or malformed input.
     */
    public static ArrayList<NewFollowBean> getNewFollowList(String jsonObj) {
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONObject dObject = object.getJSONObject("data");
            JSONArray dataList = dObject.getJSONArray("list");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<NewFollowBean> articleBeans = new ArrayList<NewFollowBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    NewFollowBean articleBean = gson
                            .fromJson(dataList.getString(i), NewFollowBean.class);
                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取系统通知列表
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<NotificationBean> getNotificationList(String jsonObj) {
        // Reads data.list as NotificationBean objects; null on empty, missing or malformed input.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONObject dObject = object.getJSONObject("data");
            JSONArray dataList = dObject.getJSONArray("list");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<NotificationBean> articleBeans = new ArrayList<NotificationBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    NotificationBean articleBean = gson
                            .fromJson(dataList.getString(i), NotificationBean.class);
                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取关注用户列表
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<FollowBean> getFollowBeanList(String jsonObj) {
        // Top-level "data" array of FollowBean. A NullPointerException is reported through
        // LogUtils.e as a single message, other exceptions as a stack trace; both paths return
        // null.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONArray dataList = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<FollowBean> followBeans = new ArrayList<FollowBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    FollowBean articleBean = gson
                            .fromJson(dataList.getString(i), FollowBean.class);
                    if (articleBean != null) {
                        followBeans.add(articleBean);
                    }
                }
                return followBeans;
            }
        } catch (NullPointerException e) {
            LogUtils.e(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取关注话题列表
     *
     * @param jsonObj
     * @return
     */
    public static ArrayList<FollowTopicBean> getFollowTopicBeanList(String jsonObj) {
        // Reads data.list as FollowTopicBean, with the same two-tier exception reporting as
        // getFollowBeanList.
        try {
            JSONObject object = new JSONObject(jsonObj);
            JSONObject dataObj = object.getJSONObject("data");
            JSONArray dataList = dataObj.getJSONArray("list");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<FollowTopicBean> followBeans = new ArrayList<FollowTopicBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    FollowTopicBean articleBean = gson
                            .fromJson(dataList.getString(i), FollowTopicBean.class);
                    if (articleBean != null) {
                        followBeans.add(articleBean);
                    }
                }
                return followBeans;
            }
        } catch (NullPointerException e) {
            LogUtils.e(e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<SimpleHotTagBean> getSimpleHotTagList(String jsonObj) {
        try {
            // Null or empty input returns null before parsing, the same guard used in
            // getUserMessageBean.
            if (TextUtils.isEmpty(jsonObj))
                return null;
            JSONObject object = new JSONObject(jsonObj);
            JSONObject dObject = object.getJSONObject("data");
            JSONArray dataList = dObject.getJSONArray("list");
            Gson gson = new Gson();
            if (dataList != null && dataList.length() > 0) {
                ArrayList<SimpleHotTagBean> articleBeans = new ArrayList<SimpleHotTagBean>();
                for (int i = 0; i < dataList.length(); i++) {
                    SimpleHotTagBean articleBean = gson
                            .fromJson(dataList.getString(i), SimpleHotTagBean.class);
                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 群组头部信息
     *
     * @param json
     * @return
     */
    public static GroupHeaderBean getGroupHeader(String json) {
        // Binds the whole "data" object to GroupHeaderBean with no emptiness check, so {} yields a
        // bean with default fields. Any failure leaves the initial null in place.
        GroupHeaderBean headerBean = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject tdata = object.getJSONObject("data");
            Gson gson = new Gson();
            headerBean = gson.fromJson(tdata.toString(), GroupHeaderBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerBean;
    }

    /**
     * Reads data.list, binding each element to GroupArticleBean and then rebuilding its group list
     * from the raw element.
     */
    public static ArrayList<GroupArticleBean> getGroupArticleList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataO = object.getJSONObject("data");
            JSONArray dataArray = dataO.getJSONArray("list");
            Gson gson = new Gson();
            if (dataArray != null && dataArray.length() > 0) {
                ArrayList<GroupArticleBean> articleBeans = new ArrayList<GroupArticleBean>();
                for (int i = 0; i < dataArray.length(); i++) {
                    GroupArticleBean articleBean = gson
                            .fromJson(dataArray.getString(i), GroupArticleBean.class);

                    JSONObject cObject = dataArray.getJSONObject(i);
                    // "article_groups" is required on every element: a missing key aborts the
                    // whole list. Values are stringified, so [5,"x"] becomes ["5","x"]. An empty
                    // array keeps the Gson-bound group_list.
                    JSONArray gArray = cObject.getJSONArray("article_groups");
                    if (gArray != null && gArray.length() > 0) {
                        List<String> gStrings = new ArrayList<String>();
                        for (int j = 0; j < gArray.length(); j++) {
                            gStrings.add(gArray.getString(j));
                        }
                        articleBean.setGroup_list(gStrings);
                    }

                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 标签群组头部
     *
     * @param json
     * @return
     */
    public static TagHeaderBean getTagArticleHeader(String json) {
        // Binds the whole "data" object to TagHeaderBean; as with getGroupHeader, {} gives
        // defaults and failure gives null.
        TagHeaderBean headerBean = null;
        try {
            JSONObject object = new JSONObject(json);
            JSONObject tdata = object.getJSONObject("data");
            Gson gson = new Gson();
            headerBean = gson.fromJson(tdata.toString(), TagHeaderBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headerBean;
    }

    /**
     * Same structure as getGroupArticleList but binds TagArticleBean; every element must carry
     * "article_groups" or the whole list is null.
     */
    public static ArrayList<TagArticleBean> getTagArticleList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject tdata = object.getJSONObject("data");
            JSONArray dArray = tdata.getJSONArray("list");
            Gson gson = new Gson();
            if (dArray != null && dArray.length() > 0) {
                ArrayList<TagArticleBean> articleBeans = new ArrayList<TagArticleBean>();
                for (int i = 0; i < dArray.length(); i++) {
                    TagArticleBean articleBean = gson
                            .fromJson(dArray.getString(i), TagArticleBean.class);

                    JSONObject cObject = dArray.getJSONObject(i);
                    JSONArray gArray = cObject.getJSONArray("article_groups");
                    if (gArray != null && gArray.length() > 0) {
                        List<String> gStrings = new ArrayList<String>();
                        for (int j = 0; j < gArray.length(); j++) {
                            gStrings.add(gArray.getString(j));
                        }
                        articleBean.setGroup_list(gStrings);
                    }

                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads data.list; each element is bound as HotTagArticleBean and its JSON text is also passed
     * to getHotTagArticle, which reads that element's own "list" key. An element without a nested
     * list or with an empty one gets null from that call, and null is what gets set.
     */
    public static ArrayList<HotTagArticleBean> getHotTagArticleList(String jsonString) {
        try {
            JSONObject objec = new JSONObject(jsonString);

            JSONObject dataObj = objec.getJSONObject("data");
            JSONArray dArray = dataObj.getJSONArray("list");
            Gson gson = new Gson();
            if (dArray != null && dArray.length() > 0) {
                ArrayList<HotTagArticleBean> hotTagArticleBeans = new ArrayList<HotTagArticleBean>();
                for (int i = 0; i < dArray.length(); i++) {
                    HotTagArticleBean hotTagArticleBean = gson.fromJson(dArray.getString(i), HotTagArticleBean.class);
                    ArrayList<HotTagArticleListBean> hotTagArticleListBeans = getHotTagArticle(dArray.getString(i));
                    hotTagArticleBean.setHotTagArticleListBeans(hotTagArticleListBeans);
                    hotTagArticleBeans.add(hotTagArticleBean);
                }
                return hotTagArticleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects an object with "list" at its root rather than under "data", matching one element of
     * getHotTagArticleList's array. Returns null when that list is missing or empty.
     */
    public static ArrayList<HotTagArticleListBean> getHotTagArticle(String jsonString) {
        try {
            JSONObject objec = new JSONObject(jsonString);
            JSONArray dArray = objec.getJSONArray("list");
            Gson gson = new Gson();
            if (dArray != null && dArray.length() > 0) {
                ArrayList<HotTagArticleListBean> articleBeans = new ArrayList<HotTagArticleListBean>();
                for (int i = 0; i < dArray.length(); i++) {
                    HotTagArticleListBean articleBean = gson
                            .fromJson(dArray.getString(i), HotTagArticleListBean.class);

                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 主页banner
     *
     * @param json
     * @return
     */
    public static ArrayList<BannerBean> getBannerList(String json) {
        // Reads data.list as BannerBean, then fills the event fields according to event_type,
        // because event_info is a plain string for some types and an object for others.
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataO = object.getJSONObject("data");
            JSONArray dataArray = dataO.getJSONArray("list");
            Gson gson = new Gson();
            if (dataArray != null && dataArray.length() > 0) {
                ArrayList<BannerBean> articleBeans = new ArrayList<BannerBean>();
                for (int i = 0; i < dataArray.length(); i++) {
                    BannerBean articleBean = gson.fromJson(dataArray.getString(i), BannerBean.class);
                    // The element is parsed again as a JSONObject so event_info can be read in its
                    // raw shape, which a single Gson field type cannot cover.
                    JSONObject cObject = new JSONObject(dataArray.getString(i));
                    // Switching on a null String throws NullPointerException; the catch then drops
                    // the whole banner list. An event_type outside "0" to "4" adds no event
                    // fields.
                    switch (articleBean.getEvent_type()) {
                        // Type "0" stores event_info as a string. If the value is an object,
                        // getString stores its JSON text instead.
                        case "0":
                            String eventInfo = cObject.getString("event_info");
                            articleBean.setEvent_info_str(eventInfo);
                            break;
                        // Types "1" to "3" all expect an object and keep only its "id", as a
                        // string, in event_info_id.
                        case "1":
                            JSONObject objectItem = cObject.getJSONObject("event_info");
                            String eide = objectItem.getString("id");
                            articleBean.setEvent_info_id(eide);
                            break;
                        case "2":
                            JSONObject oItem = cObject.getJSONObject("event_info");
                            String eid = oItem.getString("id");
                            articleBean.setEvent_info_id(eid);
                            break;
                        case "3":
                            JSONObject oItem1 = cObject.getJSONObject("event_info");
                            String eid1 = oItem1.getString("id");
                            articleBean.setEvent_info_id(eid1);
                            break;
                        // Type "4" also needs "tagname" and an int "tag_type"; for example
                        // {"id":"12","tagname":"news","tag_type":2} sets id "12", tagname "news"
                        // and tag_type 2. Any missing key aborts the whole list.
                        case "4":
                            JSONObject oItem2 = cObject.getJSONObject("event_info");
                            String eid2 = oItem2.getString("id");
                            String ename = oItem2.getString("tagname");
                            int tagType = oItem2.getInt("tag_type");
                            articleBean.setEvent_info_id(eid2);
                            articleBean.setEvent_info_tagname(ename);
                            articleBean.setTag_type(tagType);
                            break;
                    }

                    if (articleBean != null) {
                        articleBeans.add(articleBean);
                    }
                }
                return articleBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 搜索返回列表
     *
     * @param json
     * @return
     */
    public static ArrayList<TopicBean> getSearchList(String json) {
        // Reads data.list as TopicBean objects; null on empty, missing or malformed input.
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataO = object.getJSONObject("data");
            JSONArray array = dataO.getJSONArray("list");
            Gson g = new Gson();
            if (array != null && array.length() > 0) {
                ArrayList<TopicBean> mBeans = new ArrayList<TopicBean>();
                for (int i = 0; i < array.length(); i++) {
                    TopicBean topicBean = g.fromJson(
                            array.getString(i), TopicBean.class);
                    if (topicBean != null) {
                        mBeans.add(topicBean);
                    }
                }
                return mBeans;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 精选话题
     *
     * @param json
     * @return
     */
    public static ArrayList<SelectedTopicBean> getSelectedTopicBean(String json) {
        // Same topic and related-tag binding as the ess_tags part of getHotArticleList, but from a
        // top-level "data" array. Each topic must have "relatedTags" or the whole result is null.
        try {
            JSONObject object = new JSONObject(json);

            JSONArray dataArray = object.getJSONArray("data");
            Gson gson = new Gson();
            if (null != dataArray && dataArray.length() > 0) {
                ArrayList<SelectedTopicBean> selectedTopicList = new ArrayList<>();
                for (int i = 0; i < dataArray.length(); i++) {
                    SelectedTopicBean selectedTopicBean = gson.fromJson(dataArray
                            .get(i).toString(), SelectedTopicBean.class);

                    JSONArray relatedArray = dataArray.getJSONObject(i).getJSONArray("relatedTags");
                    if (null != relatedArray && relatedArray.length() > 0) {
                        ArrayList<SelectedTopicBean> relateTags = new ArrayList<>();
                        for (int j = 0; j < relatedArray.length(); j++) {
                            SelectedTopicBean selectedTopic = gson.fromJson(
                                    relatedArray.get(j).toString(), SelectedTopicBean.class);
                            if (null != selectedTopic) {
                                relateTags.add(selectedTopic);
                            }
                        }
                        selectedTopicBean.setTags(relateTags);
                    }

                    if (null != selectedTopicBean) {
                        selectedTopicList.add(selectedTopicBean);
                    }
                }
                return selectedTopicList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 标签分类
     *
     * @param json
     * @return
     */
    public static ArrayList<SortBean> getSortList(String json) {
        // Top-level "data" array of SortBean; null on empty, missing or malformed input.
        try {
            JSONObject object = new JSONObject(json);

            JSONArray dataArray = object.getJSONArray("data");
            Gson gson = new Gson();
            if (dataArray != null && dataArray.length() > 0) {
                ArrayList<SortBean> mBeans = new ArrayList<SortBean>();
                for (int i = 0; i < dataArray.length(); i++) {
                    SortBean sortBean = gson.fromJson(dataArray.getString(i), SortBean.class);
                    if (sortBean != null) {
                        mBeans.add(sortBean);
                    }
                }
                return mBeans;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
