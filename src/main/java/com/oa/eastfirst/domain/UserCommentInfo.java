package com.oa.eastfirst.domain;

/**
 * A user who praised a comment: one row of the praise list.
 */
public class UserCommentInfo {
}
