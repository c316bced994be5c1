package com.edu.gteach.fragment
