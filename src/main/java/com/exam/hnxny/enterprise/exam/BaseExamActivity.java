package com.exam.hnxny.enterprise.exam;

public class BaseExamActivity {
}
