package com.privetra.microtalk.view.adapter

/**
 * The type of UserInfoActivity.topicListAdapter, which the activity declares but never sets: it
 * draws its topic cards itself (UserInfoActivity.addContainer).
 */
class UserInfoTopicListAdapter
