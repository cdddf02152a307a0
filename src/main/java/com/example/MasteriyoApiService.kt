/*
 * Retrofit interface whose calls each take their endpoint from the @Url argument and return the
 * raw ResponseBody, leaving JSON parsing to callers. Course and category calls accept either an
 * Authorization header or a consumer_key and consumer_secret pair. Retrofit omits any of these
 * when null, so callers choose the auth style by which values they pass. List calls default
 * per_page to 100.
 */
package com.example

import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface MasteriyoApiService {
    /**
     * With every auth argument null, the request goes out unauthenticated.
     */
    @GET
    suspend fun getCourses(
        @Url url: String,
        @Header("Authorization") authHeader: String? = null,
        @Query("consumer_key") consumerKey: String? = null,
        @Query("consumer_secret") consumerSecret: String? = null,
        @Query("per_page") perPage: Int = 100
    ): ResponseBody

    /**
     * Takes the same auth and paging options as getCourses.
     */
    @GET
    suspend fun getCategories(
        @Url url: String,
        @Header("Authorization") authHeader: String? = null,
        @Query("consumer_key") consumerKey: String? = null,
        @Query("consumer_secret") consumerSecret: String? = null,
        @Query("per_page") perPage: Int = 100
    ): ResponseBody

    // --- WordPress Methods ---
    @GET
    suspend fun getWordPressPosts(
        @Url url: String,
        @Query("categories") categories: String? = null,
        @Query("tags") tags: String? = null,
        @Query("per_page") perPage: Int = 100
    ): ResponseBody

    /**
     * Only per_page is sent; no auth parameters are declared here.
     */
    @GET
    suspend fun getWordPressCategories(
        @Url url: String,
        @Query("per_page") perPage: Int = 100
    ): ResponseBody

    @GET
    suspend fun getWordPressTags(
        @Url url: String,
        @Query("per_page") perPage: Int = 100
    ): ResponseBody

    /**
     * The map's entries become the POST body via the Retrofit converter.
     */
    @POST
    suspend fun registerUser(
        @Url url: String,
        @Body body: Map<String, String>
    ): ResponseBody

    /**
     * Unlike the calls above, the Authorization header is non-null here.
     */
    @GET
    suspend fun getCurrentUser(
        @Url url: String,
        @Header("Authorization") authHeader: String
    ): ResponseBody

}
