package com.exam.hnxny.enterprise.entity.dto;

import com.exam.hnxny.enterprise.entity.User;

/**
 * A user of a department in the user picker (ChooseUserActivity): the picked user travels back to
 * the caller as this, with its id and name.
 */
public class AddressUserDto extends User {
}
