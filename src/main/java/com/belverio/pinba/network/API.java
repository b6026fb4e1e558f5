/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit generates the
 * implementation, and each method returns an unexecuted Call that the caller runs with execute or
 * enqueue. GET methods carry filters and paging as query parameters. POST methods mostly send a
 * caller-built object as the body, serialized by whatever converter the Retrofit instance was
 * built with, and most also carry a caller-supplied X-CSRF-TOKEN header. Replies are parsed into
 * this package's Response wrapper, typed with an entity or a DataList of entities, or left raw
 * where only the outcome is read.
 */
package com.belverio.pinba.network;

import com.belverio.pinba.entity.AddressBookFriendsEntity;
import com.belverio.pinba.entity.ArticleQuizEntity;
import com.belverio.pinba.entity.CardEntity;
import com.belverio.pinba.entity.CommentEntity;
import com.belverio.pinba.entity.CompanyEntity;
import com.belverio.pinba.entity.CompanyImageEntity;
import com.belverio.pinba.entity.CompanySizeEntity;
import com.belverio.pinba.entity.ConfiguresEntity;
import com.belverio.pinba.entity.DataList;
import com.belverio.pinba.entity.DemandEntity;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.entity.GroupMemberEntity;
import com.belverio.pinba.entity.IndustryEntity;
import com.belverio.pinba.entity.InvateFriendsEntity;
import com.belverio.pinba.entity.LoginRespons;
import com.belverio.pinba.entity.ResumeEntity;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.entity.SiteEntity;
import com.belverio.pinba.entity.UserBaseInfo;
import com.belverio.pinba.entity.VercodeEntity;
import com.belverio.pinba.request.CAuthentication;
import com.belverio.pinba.request.PAuthentication;
import com.belverio.pinba.request.Specialty;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Query and path arguments are typed Object and converted to text by Retrofit, by toString unless
 * a converter factory supplies otherwise. A null query argument is left out of the URL entirely,
 * so callers drop an optional filter by passing null. A null path argument makes Retrofit throw
 * before any request is sent.
 */
public interface API {


    /**
     * The token is sent verbatim as the X-CSRF-TOKEN header. Because the body is typed Object, any
     * bean the converter can serialize compiles here and nothing about its shape is checked.
     */
    @POST("user/role")
    Call<Response> changeVersion(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object version);

    @POST("user/register")
    Call<Response> register(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object registerBean);

    /**
     * Unlike register above, login parses a LoginRespons payload out of the reply.
     */
    @POST("user/login")
    Call<Response<LoginRespons>> login(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object loginBean);

    /**
     * The parameter named token is sent as the query parameter id_.
     */
    @GET("user/detail")
    Call<Response<UserBaseInfo>> getUserInfo(@Query("id_") Object token);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segments of the base URL. Paths without the slash are appended to the base URL; otherLogin
     * below behaves the same way.
     */
    @POST("/user/other/register")
    Call<Response<LoginRespons>> bindingPhone(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object bindPhoneBean);

    @POST("user/password/forget")
    Call<Response> forgetPwd(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object loginBean);

    @POST("/user/other/login")
    Call<Response<LoginRespons>> otherLogin(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object loginBean);

    @POST("user/admin/proof/add")
    Call<Response> personalProof(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object proofBean);

    /**
     * The argument named token goes out as uid, and the reply is parsed into PAuthentication from
     * the request package.
     */
    @GET("user/admin/proof/detail")
    Call<Response<PAuthentication>> getUserProofDetail(@Query("uid") Object token);

    @POST("company/proof/add")
    Call<Response> companyProof(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object proofBean);

    /**
     * Keyed by company_id, and parsed into CAuthentication from the request package.
     */
    @GET("company/proof/detail")
    Call<Response<CAuthentication>> getCompanyProofDetail(@Query("company_id") Object token);


    /**
     * Every category lookup from here through getUniqueAdvantages shares one shape. Each is a GET
     * with a single parentId query and a DataList reply; passing null omits parentId.
     */
    @GET("category/degree")
    Call<Response<DataList<ConfiguresEntity>>> getEducation(@Query("parentId") Object token);

    @GET("category/work/experience")
    Call<Response<DataList<ConfiguresEntity>>> getWorkExperience(@Query("parentId") Object token);

    @GET("category/job/category")
    Call<Response<DataList<ConfiguresEntity>>> getFunction(@Query("parentId") Object token);

    @GET("category/job/type")
    Call<Response<DataList<ConfiguresEntity>>> getJobType(@Query("parentId") Object token);

    @GET("category/salary")
    Call<Response<DataList<ConfiguresEntity>>> getSalary(@Query("parentId") Object token);

    @GET("category/personal/paperwork/type")
    Call<Response<DataList<ConfiguresEntity>>> getPersonalCertificates(@Query("parentId") Object token);

    @GET("category/company/paperwork/type")
    Call<Response<DataList<ConfiguresEntity>>> getCompanyCertificates(@Query("parentId") Object token);

    @GET("category/report")
    Call<Response<DataList<ConfiguresEntity>>> getReport(@Query("parentId") Object token);

    /**
     * Uses the same parentId lookup but parses into CompanySizeEntity instead of ConfiguresEntity.
     */
    @GET("category/company/size")
    Call<Response<DataList<CompanySizeEntity>>> getCompanySize(@Query("parentId") Object paraentId);


    @GET("category/availability")
    Call<Response<DataList<ConfiguresEntity>>> getTimeToPost(@Query("parentId") Object token);

    @GET("category/unique/advantages")
    Call<Response<DataList<ConfiguresEntity>>> getStrengths(@Query("parentId") Object token);

    @GET("category/company/unique/advantages")
    Call<Response<DataList<ConfiguresEntity>>> getUniqueAdvantages(@Query("parentId") Object token);


    /**
     * parentId and level are independent query parameters, and either can be null to leave it out.
     */
    @GET("location/list")
    Call<Response<DataList<SiteEntity>>> getLocation(@Query("parentId") Object parentId,@Query("level") Object level);


    @POST("user/password")
    Call<Response> updatePwd(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object loginBean);


    /**
     * The type string fills the {i} segment and is URL-encoded by Retrofit.
     */
    @GET("file/token/{i}")
    Call<Response<FileTokenEntity>> getFileToken(@Path("i")String type);

    @POST("user/update")
    Call<Response> updateUser(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object user);


    /**
     * Sends perPage, pageNum, searchKey and parentId, each omitted when null, so any subset can be
     * used.
     */
    @GET("category/industry")
    Call<Response<DataList<IndustryEntity>>> getIndustry( @Query("perPage") Object perPage, @Query("pageNum") Object pageNum, @Query("searchKey") Object searchKey
            , @Query("parentId") Object parentId);

    @POST("company/add")
    Call<Response> addCompany(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object user);

    @POST("company/update")
    Call<Response> updateCompany(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object user);

    /**
     * Lists companies by uid and searchKey with perPage and pageNum, each omitted when null.
     */
    @GET("company/list")
    Call<Response<DataList<CompanyEntity>>> getComanyList(@Query("uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum
            , @Query("searchKey") Object searchKey);


    /**
     * The id is placed in the path, giving company/<id>, rather than sent as a query parameter.
     */
    @GET("company/{id}")
    Call<Response<CompanyEntity>> getCompany(@Path("id") String uid);


    @POST("company/photo/add")
    Call<Response> uploadCompanyImg(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object photo);

    @GET("company/photo/list")
    Call<Response<DataList<CompanyImageEntity>>> getCompanyImgList(@Query("company_id") Object companyId);


    @POST("company/photo/delete")
    Call<Response> deleteCompanyImg(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object delete);


    /**
     * Both the header value and the id are typed Object and converted to text. The id goes into
     * the path, and there is no body parameter.
     */
    @POST("company/delete/{id}")
    Call<Response> deleteCompany(@retrofit2.http.Header("X-CSRF-TOKEN") Object token, @Path("id") Object delete);


    /**
     * getDemand, getNearbyDemand and getMyDemand all call recruitment/list and differ only in
     * which query parameters they fill. Changing one method's parameters leaves the other two
     * untouched.
     */
    @GET("recruitment/list")
    Call<Response<DataList<DemandEntity>>> getDemand(@Query("uid") Object param, @Query("current_uid") Object currentUid, @Query("type") Object type, @Query("perPage") Object perPage
            , @Query("pageNum") Object page, @Query("function_id") Object functionId,@Query("sort") Object sort);

    /**
     * The nearby variant sends searchKey, longitude and latitude in place of current_uid, type,
     * function_id and sort.
     */
    @GET("recruitment/list")
    Call<Response<DataList<DemandEntity>>> getNearbyDemand( @Query("searchKey") Object searchKey,@Query("uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object page
            ,@Query("longitude")Object longitude,@Query("latitude")Object latitude);

    @GET("recruitment/list")
    Call<Response<DataList<DemandEntity>>> getMyDemand(@Query("uid") Object param, @Query("current_uid") Object currentUid, @Query("type") Object type, @Query("perPage") Object perPage
            , @Query("pageNum") Object page, @Query("searchKey")Object searchKey);

    /**
     * Sends id_ and current_uid, and parses a single DemandEntity rather than a list.
     */
    @GET("recruitment/detail")
    Call<Response<DemandEntity>> getDemandDetails(@Query("id_") Object id, @Query("current_uid") Object currentUid);

    @POST("recruitment/add")
    Call<Response> addNewDemand(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object newDemand);

    @POST("recruitment/update")
    Call<Response> updateDemand(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object newDemand);

    @POST("recruitment/delete")
    Call<Response> deleteDamand(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object demand);

    /**
     * The parameter named token is sent as city, alongside uid, current_uid, sort, function and
     * paging.
     */
    @GET("resume/list")
    Call<Response<DataList<ResumeEntity>>> getResumeList(@Query("city") Object token, @Query("uid") Object uid, @Query("current_uid") Object currentUid
            , @Query("sort") Object sort, @Query("function") Object function, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);

    @GET("resume/list")
    Call<Response<DataList<ResumeEntity>>> getNearbyResumeList( @Query("searchKey") Object searchKey,@Query("uid") Object token,  @Query("perPage") Object perPage, @Query("pageNum") Object pageNum
            , @Query("longitude")Object longitude,@Query("latitude")Object latitude);

    /**
     * The narrowest resume/list variant, sending only uid, current_uid, perPage and pageNum.
     */
    @GET("resume/list")
    Call<Response<DataList<ResumeEntity>>> getMyResumeList(@Query("uid") Object uid, @Query("current_uid") Object currentUid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);
    @GET("resume/detail")
    Call<Response<ResumeEntity>> getResumeDetails(@Query("id_") Object id, @Query("current_uid") Object currentUid);


    /**
     * Creation posts to resume, while update and delete use resume/update and resume/delete. The
     * body parameter named newDemand carries whatever object the caller passes.
     */
    @POST("resume")
    Call<Response> addResume(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object newDemand);

    @POST("resume/update")
    Call<Response> updateResume(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object newDemand);

    @POST("resume/delete")
    Call<Response> deleteResume(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object resume);

    /**
     * Lists entries for one uid and parses them into Specialty from the request package.
     */
    @GET("specialty/list")
    Call<Response<DataList<Specialty>>> getMySpecialty(@Query("uid") Object uid);

    @POST("specialty")
    Call<Response> addSpecialty(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object specialty);


    @POST("specialty/update")
    Call<Response> updateSpecialty(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object specialty);

    /**
     * This and deleteCards are the only POSTs here without an X-CSRF-TOKEN header. The id goes
     * into the path, and a body object is still part of the signature.
     */
    @POST("specialty/delete/{id}")
    Call<Response> deleteSpecialty(@Path("id") String id, @Body Object body);


    /**
     * user/expert serves three methods: this full search, a nearby search by coordinates, and a
     * plain paged list. This one adds sort, sex, location_id and category_id to searchKey and
     * paging.
     */
    @GET("user/expert")
    Call<Response<DataList<UserBaseInfo>>> searchExpertList(@Query("searchKey") Object searchKey, @Query("sort") Object sort, @Query("sex") Object sex, @Query("location_id") Object site
            , @Query("category_id") Object categoryId, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);

    @GET("user/expert")
    Call<Response<DataList<UserBaseInfo>>> getNearbyExpertList( @Query("searchKey") Object searchKey,@Query("perPage") Object perPage, @Query("pageNum") Object pageNum
            , @Query("longitude")Object longitude,@Query("latitude")Object latitude);

    @GET("user/expert")
    Call<Response<DataList<UserBaseInfo>>> getExpertList( @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);


    /**
     * The viewer goes out under the query name current_id, whereas the other detail calls here use
     * current_uid.
     */
    @GET("user/expert/detail")
    Call<Response<UserBaseInfo>> expertDetails(@Query("id_") Object expertId,@Query("current_id")Object uid);


    /**
     * Condition search over resume/list with nine query parameters, each dropped when null, so a
     * caller can send any combination.
     */
    @GET("resume/list")
    Call<Response<DataList<ResumeEntity>>> getTermsSearchResumeList( @Query("uid") Object uid,@Query("perPage") Object perPage, @Query("pageNum") Object pageNum,
                               @Query("searchKey") Object key, @Query("function") Object functionId, @Query("sex") Object sex
            , @Query("degree") Object degree, @Query("experience") Object experience, @Query("city") Object city);


    @GET("topic/list")
    Call<Response<DataList<ArticleQuizEntity>>> getTopicList(@Query("current_uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);

    /**
     * The parameter named site is sent as sort. author_id, author_type and category_id narrow the
     * list further.
     */
    @GET("topic/list")
    Call<Response<DataList<ArticleQuizEntity>>> searchTopicList(@Query("current_uid") Object uid,@Query("sort") Object site,@Query("author_id") Object authorId,
                                                                @Query("author_type") Object authorType, @Query("category_id") Object categoryId, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);


    @GET("topic/detail")
    Call<Response<ArticleQuizEntity>> getArticleDetails(@Query("id_") Object id, @Query("current_uid") Object currentUid);

    @POST("topic/add")
    Call<Response> topic(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object topic);

    /**
     * Unlike most writes here, adding a comment parses a CommentEntity out of the reply payload.
     */
    @POST("comment/add")
    Call<Response<CommentEntity>> addComments(@retrofit2.http.Header("X-CSRF-TOKEN") String token,@Body Object commentEntity);
    @POST("like")
    Call<Response> like(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object like);

    /**
     * Liking and cancelling are separate endpoints, each posting its own body, rather than one
     * toggle.
     */
    @POST("like/cancel")
    Call<Response> dislike(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object dislike);

    /**
     * Comments are addressed by to_id and to_type, with status and current_uid as extra filters
     * plus perPage and pageNum.
     */
    @GET("comment/list")
    Call<Response<DataList<CommentEntity>>> getComments(@Query("status") Object status,@Query("current_uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum
            , @Query("to_id") Object topicId, @Query("to_type") Object toType);

    /**
     * The three like/list methods send identical parameters to the same endpoint and differ only
     * in the entity the list is parsed into. The caller has to pick the method whose entity
     * matches the type and to_type it sends.
     */
    @GET("like/list")
    Call<Response<DataList<ArticleQuizEntity>>> ArticelOrQuizLikeList(@Query("uid") Object token, @Query("role") Object role, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum
            , @Query("type") Object type, @Query("to_type") Object toType);

    @GET("like/list")
    Call<Response<DataList<DemandEntity>>> demandLikeList(@Query("uid") Object token, @Query("role") Object role, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum
            , @Query("type") Object type, @Query("to_type") Object toType);

    @GET("like/list")
    Call<Response<DataList<ResumeEntity>>> personnalLikeList(@Query("uid") Object token, @Query("role") Object role, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum
            , @Query("type") Object type, @Query("to_type") Object toType);


    @POST("share/add")
    Call<Response> shareCount(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object shareCount);

    /**
     * Looks up one user by both uid and rongid and parses a single RongUsersEntity.
     */
    @GET("user/friends/message")
    Call<Response<RongUsersEntity>> rongCloudUser(@Query("uid") Object uid, @Query("rongid") Object rongid);

    @GET("user/friends/list")
    Call<Response<DataList<RongUsersEntity>>> getFriends(@Query("uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);

    @GET("user/invite/list")
    Call<Response<DataList<InvateFriendsEntity>>> getInvateFriends(@Query("uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);


    /**
     * A lookup sent as POST: the phone list travels in the body, and the reply carries a DataList
     * of AddressBookFriendsEntity.
     */
    @POST("user/friends/phone/list")
    Call<Response<DataList<AddressBookFriendsEntity>>> getAddressBookFriend(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object phoneList);


    @POST("user/friends")
    Call<Response> addFriends(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object token1);


    @POST("user/friends/verify")
    Call<Response> acceptFriends(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object uid);

    @POST("user/friends/delete")
    Call<Response> removeFriend(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object toId);

    @POST("user/friends/remark")
    Call<Response> updateRemark(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object user);

    @POST("user/greet")
    Call<Response> greet(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object greet);

    @POST("user/group/invite")
    Call<Response> addMembers(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object uid);

    @POST("user/group")
    Call<Response> createGroup(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object group);

    @GET("user/group/list")
    Call<Response<DataList<GroupEntity>>> getMyGroups(@Query("uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum);

    /**
     * The group id fills {group_id} and is URL-encoded, returning one GroupEntity.
     */
    @GET("user/group/{group_id}")
    Call<Response<GroupEntity>> groupInfo(@Path("group_id") String groupId);

    /**
     * Takes only group_id with no paging parameters, so the reply is a single DataList of members.
     */
    @GET("user/group/userlist")
    Call<Response<DataList<GroupMemberEntity>>> groupMembers(@Query("group_id") Object groupId);


    @POST("user/group/update")
    Call<Response> updateGroup(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object group);

    @POST("user/group/delete")
    Call<Response> groupDissolution(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object group);

    @POST("user/group/quit")
    Call<Response> groupExit(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object exit);


    @POST("user/group/change")
    Call<Response> groupTransfer(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object transfer);

    @POST("suggestion")
    Call<Response> feedback(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object suggestion);

    @POST("mirror")
    Call<Response> report(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object cause);


    //名片接口
    @POST("user/card")
    Call<Response> addCard(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object card);

    /**
     * Card details and the card background have separate endpoints, so changing the background
     * needs its own call to updateCardBg.
     */
    @POST("user/card/update")
    Call<Response> updateCard(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object card);
    @POST("user/card/upbgimg")
    Call<Response> updateCardBg(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object card);

    /**
     * from_type is sent beside uid and paging as an extra filter.
     */
    @GET("user/card/list")
    Call<Response<DataList<CardEntity>>> getCards(@Query("uid") Object uid, @Query("perPage") Object perPage, @Query("pageNum") Object pageNum,@Query("from_type")Object type);

    /**
     * Deletes by path id, with uid as a query parameter, no body parameter and no CSRF header.
     */
    @POST("user/card/delete/{id}")
    Call<Response> deleteCards(@Path("id") Object id, @Query("uid") Object uid);

    /**
     * Fetches one card by path id, giving user/card/<id>.
     */
    @GET("user/card/{id}")
    Call<Response<CardEntity>> getCardDetails(@Path("id") String id);

    //验证码
    @POST("vercode")
    Call<Response<VercodeEntity>> getVercode(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object phone);


    /**
     * Returns no typed payload, so only the Response wrapper shows whether the check passed.
     */
    @POST("vercode/check")
    Call<Response> vercodecheck(@retrofit2.http.Header("X-CSRF-TOKEN") String token, @Body Object phone);


    /**
     * The request string fills {request}, and the payload is parsed as a bare String.
     */
    @GET("token/{request}")
    Call<Response<String>> getToken(@Path("request") String request);
}
