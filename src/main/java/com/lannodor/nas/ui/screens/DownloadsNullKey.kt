package com.lannodor.nas.ui.screens
