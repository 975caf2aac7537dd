package com.cyvetix.cultour.model.group_footprint;

public class GroupFriendList {
}
