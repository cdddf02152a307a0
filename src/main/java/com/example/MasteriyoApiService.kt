package com.example

interface MasteriyoApiService {
    /**
     * Retrofit leaves null header and key parameters out of the request; per_page defaults to 100.
     */
    @retrofit2.http.GET
    suspend fun getCourses(
        @retrofit2.http.Url url: String,
        @retrofit2.http.Header("Authorization") authHeader: String? = null,
        @retrofit2.http.Query("consumer_key") consumerKey: String? = null,
        @retrofit2.http.Query("consumer_secret") consumerSecret: String? = null,
        @retrofit2.http.Query("per_page") perPage: Int = 100
    ): okhttp3.ResponseBody

    @retrofit2.http.GET
    suspend fun getCategories(
        @retrofit2.http.Url url: String,
        @retrofit2.http.Header("Authorization") authHeader: String? = null,
        @retrofit2.http.Query("consumer_key") consumerKey: String? = null,
        @retrofit2.http.Query("consumer_secret") consumerSecret: String? = null,
        @retrofit2.http.Query("per_page") perPage: Int = 100
    ): okhttp3.ResponseBody

    // --- WordPress Methods ---
    @retrofit2.http.GET
    suspend fun getWordPressPosts(
        @retrofit2.http.Url url: String,
        @retrofit2.http.Query("categories") categories: String? = null,
        @retrofit2.http.Query("tags") tags: String? = null,
        @retrofit2.http.Query("per_page") perPage: Int = 100
    ): okhttp3.ResponseBody

    @retrofit2.http.GET
    suspend fun getWordPressCategories(
        @retrofit2.http.Url url: String,
        @retrofit2.http.Query("per_page") perPage: Int = 100
    ): okhttp3.ResponseBody

    @retrofit2.http.GET
    suspend fun getWordPressTags(
        @retrofit2.http.Url url: String,
        @retrofit2.http.Query("per_page") perPage: Int = 100
    ): okhttp3.ResponseBody

    /**
     * The map is sent as the request body through the converter the Retrofit instance uses.
     */
    @retrofit2.http.POST
    suspend fun registerUser(
        @retrofit2.http.Url url: String,
        @retrofit2.http.Body body: Map<String, String>
    ): okhttp3.ResponseBody

    /**
     * Authorization is required here, unlike the optional header on the course calls.
     */
    @retrofit2.http.GET
    suspend fun getCurrentUser(
        @retrofit2.http.Url url: String,
        @retrofit2.http.Header("Authorization") authHeader: String
    ): okhttp3.ResponseBody

}
