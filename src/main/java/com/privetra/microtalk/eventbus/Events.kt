package com.privetra.microtalk.eventbus

import com.privetra.microtalk.model.Topic

/** The host's user logged in (MicroTalk.notifyLogin). */
class UserLoginEvent

/** The community user was cleared (MicroTalk.logout). */
class UserLogoutEvent

/** A page of the user search has arrived or failed; ends the pull gesture. */
class SearchPullEvent

/** The user of a profile has been loaded; source is the view model that loaded it. */
class UserEvent(val source: Any? = null)

/** A page of a topic list has arrived: action 2 means there is no more. */
class PullEvent(val action: Int)

/** A topic's counts have changed. */
class RefreshOneTopicEvent(val topic: Topic)

class RefreshUserAddFollowEvent(val status: Int)

class RefreshUserCancelFollowEvent(val status: Int)

/** The first page of a user's topics: Config.RESP.OK, NO_MORE or ERROR. */
class UserInfoFirstLoadEvent(val status: Int)
